/*
 * Loads one AID parameter set onto the device with a single instruction built from the AidParam
 * given at construction. Any reply payload is ignored. Success is reported only through the
 * PbocParamSetListener hook; the trade, communication and L1 command hooks are left empty.
 */
package com.landicorp.umsicc.driver.aid;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class AddAidParamAction extends InstructionAction {
    private static final String TAG = "AddAidParamAction";

    /**
     * Held from construction until buildRequest hands it to the factory; this class neither copies
     * it nor checks it for null.
     */
    private AidParam aidParam;

    public AddAidParamAction(CommunicationManager communicationManager, BaseListener listener, AidParam aidParam) {
        super(communicationManager, listener);
        this.aidParam = aidParam;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildAidLoad(aidParam);
    }

    /**
     * Empty: any payload in the reply is discarded, so success is reported without inspecting it.
     */
    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
        listener.onAddAidParamSucc();
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
    }
}
