/*
 * Clears the settlement information kept under a slot index and tells an EMV L1 command listener
 * through onClearSettlementInfoSucc. buildRequest turns the index into the factory's clear
 * instruction. handleData only logs, because the reply payload is not used.
 */
package com.landicorp.umsicc.driver.settlement;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearSettlementInfoAction extends InstructionAction {

    /**
     * Slot number, passed through to buildClearSettlementInfo without a check.
     */
    private int index;

    public ClearSettlementInfoAction(CommunicationManager transport, BaseListener listener, int index) {
        super(transport, listener);
        logTag = "ClearSettlementInfoAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildClearSettlementInfo(index);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("Clear settlement info success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onClearSettlementInfoSucc();
    }

}
