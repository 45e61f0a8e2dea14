/*
 * Sends one instruction that clears flow records for the given index and reports success through
 * onClearFlowRecordSucc. The response payload is not read. The trade, parameter-set and
 * communication hooks are empty, so only an EmvL1CmdListener receives a callback. Unlike the
 * offline variants, it leaves logTag unset.
 */
package com.landicorp.umsicc.driver.flowrecord;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearFlowRecordAction extends InstructionAction {
    /**
     * Forwarded untouched to buildClearFlowRecord; its range is not checked here.
     */
    private int index;

    public ClearFlowRecordAction(CommunicationManager communicationManager, BaseListener listener,
            int index) {
        super(communicationManager, listener);
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildClearFlowRecord(index);
    }

    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onClearFlowRecordSucc();
    }
}
