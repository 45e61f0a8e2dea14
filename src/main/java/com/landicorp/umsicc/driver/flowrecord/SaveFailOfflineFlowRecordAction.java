/*
 * Stores a caller-supplied fail offline flow record on the device. The factory packs the index and
 * raw record bytes into one instruction, and the reply payload is ignored. Success goes to
 * onSaveFailOfflineFlowRecordSucc.
 */
package com.landicorp.umsicc.driver.flowrecord;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class SaveFailOfflineFlowRecordAction extends InstructionAction {
    private int index;
    /**
     * Held by reference, so changes the caller makes to the array before the request is built are
     * what gets sent.
     */
    private byte[] data;

    public SaveFailOfflineFlowRecordAction(CommunicationManager communicationManager,
            BaseListener listener, int index, byte[] data) {
        super(communicationManager, listener);
        logTag = "SaveFailOfflineFlowRecordAction";
        this.index = index;
        this.data = data;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildSaveFailOfflineFlowRecord(index, data);
    }

    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onSaveFailOfflineFlowRecordSucc();
    }
}
