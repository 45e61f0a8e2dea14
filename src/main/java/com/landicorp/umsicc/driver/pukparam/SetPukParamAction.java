/*
 * Loads a PukParam onto the device through the factory's buildPukLoad instruction and reports
 * success to a PBOC parameter-set listener. The reply payload is not read. Of the four result
 * callbacks overridden here, only onPbocParamSetResult does anything; the communication, EMV L1
 * and PBOC trade overrides have empty bodies.
 */
package com.landicorp.umsicc.driver.pukparam;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.PukParam;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class SetPukParamAction extends InstructionAction {

    private static final String tag = "SetPukParamAction";

    /**
     * Passed to buildPukLoad as is when the request is built. It is not copied, so changes made to
     * it before then are sent.
     */
    private PukParam param;

    public SetPukParamAction(CommunicationManager transport, BaseListener listener,
                             PukParam param) {
        super(transport, listener);
        this.param = param;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildPukLoad(param);
    }

    @Override
    public void handleData(byte[] data) {
        //do nothing
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
        listener.onSetPukParamSucc();
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }

}
