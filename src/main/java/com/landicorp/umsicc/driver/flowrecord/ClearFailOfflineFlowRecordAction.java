/*
 * Sends one instruction that clears the fail offline flow records under the given index. On an L1
 * command result it calls onClearAllFailOfflineFlowRecordSucc. Reply data is ignored, and logTag
 * is set so this action's logs carry its name.
 */
package com.landicorp.umsicc.driver.flowrecord;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearFailOfflineFlowRecordAction extends InstructionAction {
    /**
     * Only forwarded to the factory when the request is built; no range check is made here.
     */
    private int index;

    public ClearFailOfflineFlowRecordAction(CommunicationManager communicationManager,
            BaseListener listener, int index) {
        super(communicationManager, listener);
        logTag = "ClearFailOfflineFlowRecordAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildClearFailOfflineFlowRecord(index);
    }

    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onClearAllFailOfflineFlowRecordSucc();
    }
}
