/*
 * Fetches one fail offline flow record either by record id or by position and reports it to the L1
 * command listener. The id constructor converts the string to BCD bytes, while the position
 * constructor stores the number. buildRequest prefers the id when it is present. handleData
 * decodes the payload with FlowRecordHelper into record, which the bulk step reads back through
 * getRecord.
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

public class GetFailOfflineFlowRecordAction extends InstructionAction {
    private byte[] recordId;
    /**
     * -1 marks that no position was given; it stays -1 when the id constructor is used.
     */
    private int recordIndex = -1;
    private FlowRecord record;
    private int index;

    public FlowRecord getRecord() {
        return record;
    }

    public void setRecord(FlowRecord record) {
        this.record = record;
    }

    public GetFailOfflineFlowRecordAction(CommunicationManager communicationManager,
            BaseListener listener, int index, String recordId) {
        super(communicationManager, listener);
        logTag = "GetFailOfflineFlowRecordAction_recordId";
        this.index = index;
        this.recordId = ByteUtils.toBCDDataBytes(recordId);
    }

    public GetFailOfflineFlowRecordAction(CommunicationManager communicationManager,
            BaseListener listener, int index, int recordIndex) {
        super(communicationManager, listener);
        logTag = "GetFailOfflineFlowRecordAction_Index";
        this.index = index;
        this.recordIndex = recordIndex;
    }

    @Override
    protected Instruction buildRequest() {
        InstructionFactory insFac = InstructionFactory.getInstance();
        if (recordId != null) {
            return insFac.buildGetFailOfflineFlowRecordById(index, recordId);
        } else if (recordIndex > 0) {
            // Positions start at 1 here, matching the bulk step that requests recordsRead + 1 from
            // 1 upward. With no id and a position of 0 or less, buildRequest returns null.
            return insFac.buildGetFailOfflineFlowRecordByIndex(index, recordIndex);
        }
        return null;
    }

    @Override
    public void handleData(byte[] data) {
        // On null the previous record is kept, so on a fresh action record stays null and
        // getRecord returns null.
        if (data == null) {
            Log.e(logTag, "no record data");
            return;
        }
        record = FlowRecordHelper.fromBytes(data);
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetFailOfflineFlowRecord(record);
    }
}
