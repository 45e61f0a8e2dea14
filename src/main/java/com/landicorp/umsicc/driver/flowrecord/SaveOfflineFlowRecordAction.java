/*
 * Saves an offline flow record on the device with one instruction built from the index and raw
 * bytes. The reply payload is ignored, and success is reported through onSaveOfflineFlowRecordSucc
 * on the L1 command listener.
 */
package com.landicorp.umsicc.driver.flowrecord;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class SaveOfflineFlowRecordAction extends InstructionAction {
    private int index;
    /**
     * Held by reference until buildRequest and passed on without a length or null check.
     */
    private byte[] data;

    public SaveOfflineFlowRecordAction(CommunicationManager communicationManager,
            BaseListener listener, int index, byte[] data) {
        super(communicationManager, listener);
        logTag = "SaveOfflineFlowRecordAction";
        this.index = index;
        this.data = data;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildSaveOfflineFlowRecord(index, data);
    }

    /**
     * The parameter shadows the field; nothing is read from the reply.
     */
    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onSaveOfflineFlowRecordSucc();
    }
}
