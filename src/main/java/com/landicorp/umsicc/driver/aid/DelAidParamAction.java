/*
 * Deletes one AID from the device by sending a single instruction built from the aid string, then
 * reports success through the parameter-set listener. Reply data is ignored. The trade,
 * communication and L1 command hooks are empty, so no other listener type hears about the result.
 */
package com.landicorp.umsicc.driver.aid;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class DelAidParamAction extends InstructionAction {
    private static final String TAG = "DelAidParamAction";
    /**
     * Passed as a String straight to buildDelAidParam; this class does not validate or convert it.
     */
    private String aid;

    public DelAidParamAction(CommunicationManager communicationManager, BaseListener listener, String aid) {
        super(communicationManager, listener);
        this.aid = aid;
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(TAG, "create instruction");
        return InstructionFactory.getInstance().buildDelAidParam(aid);
    }

    /**
     * Any reply payload is discarded; success is reported only by the parameter-set hook below.
     */
    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
        listener.onDelAidParamSucc();
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {

    }
}
