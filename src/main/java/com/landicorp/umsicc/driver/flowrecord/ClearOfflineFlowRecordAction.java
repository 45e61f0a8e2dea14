/*
 * Sends one instruction that clears the offline flow records under the given index, ignores the
 * reply payload and reports success through onClearOfflineFlowRecordSucc on the L1 command
 * listener. Its only state is the index, fixed at construction.
 */
package com.landicorp.umsicc.driver.flowrecord;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearOfflineFlowRecordAction extends InstructionAction {
    private int index;

    public ClearOfflineFlowRecordAction(CommunicationManager communicationManager,
            BaseListener listener, int index) {
        super(communicationManager, listener);
        logTag = "ClearOfflineFlowRecordAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildClearOfflineFlowRecord(index);
    }

    /**
     * Empty: the reply carries no value this action uses, and the hook below reports success
     * regardless of payload.
     */
    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onClearOfflineFlowRecordSucc();
    }
}
