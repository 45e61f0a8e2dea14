/*
 * Fetches one offline flow record for an index, addressed either by a record id converted to BCD
 * bytes or by a position. It decodes the reply with FlowRecordHelper and reports it through
 * onGetOfflineFlowRecord. buildRequest checks the id first and falls back to the position.
 */
package com.landicorp.umsicc.driver.flowrecord;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.FlowRecordHelper;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class GetOfflineFlowRecordAction extends InstructionAction {
    private byte[] recordId;
    /**
     * -1 marks that no position was given.
     */
    private int recordIndex = -1;
    private FlowRecord record;
    private int index;

    public GetOfflineFlowRecordAction(CommunicationManager communicationManager,
            BaseListener listener, int index, String recordId) {
        super(communicationManager, listener);
        logTag = "GetOfflineFlowRecordAction";
        this.index = index;
        this.recordId = ByteUtils.toBCDDataBytes(recordId);
    }

    /**
     * Unlike the id constructor, this one does not set logTag.
     */
    public GetOfflineFlowRecordAction(CommunicationManager communicationManager,
            BaseListener listener, int index, int recordIndex) {
        super(communicationManager, listener);
        this.index = index;
        this.recordIndex = recordIndex;
    }

    @Override
    protected Instruction buildRequest() {
        InstructionFactory insFac = InstructionFactory.getInstance();
        if (recordId != null) {
            return insFac.buildGetOfflineFlowRecordById(index, recordId);
        } else if (recordIndex >= 0) {
            // Positions of 0 and up are accepted; with no id and a negative position, buildRequest
            // returns null.
            return insFac.buildGetOfflineFlowRecordByIndex(index, recordIndex);
        }
        return null;
    }

    @Override
    public void handleData(byte[] data) {
        // A null payload keeps record as it was, which is null on a fresh action.
        if (data == null) {
            Log.e(logTag, "no record data");
            return;
        }
        record = FlowRecordHelper.fromBytes(data);
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetOfflineFlowRecord(record);
    }
}
