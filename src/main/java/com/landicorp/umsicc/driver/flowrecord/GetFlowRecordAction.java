/*
 * Fetches one flow record for an index, addressed by BCD-encoded record id or by position. It
 * decodes the reply with FlowRecordHelper and passes the result to onGetFlowRecord. The id
 * constructor leaves recordIndex at -1 and the position constructor leaves recordId null, so
 * buildRequest picks whichever was supplied, checking the id first. Only the L1 command hook
 * reports anything.
 */
package com.landicorp.umsicc.driver.flowrecord;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.FlowRecordHelper;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class GetFlowRecordAction extends InstructionAction {
    private static final String TAG = "GetFlowRecordAction";

    private FlowRecord record;
    private byte[] recordId;
    /**
     * -1 means no position was given; unlike the fail offline variant, 0 counts as a valid
     * position.
     */
    private int recordIndex = -1;
    private int index;

    public GetFlowRecordAction(CommunicationManager communicationManager, BaseListener listener,
            int index, String recordId) {
        super(communicationManager, listener);
        this.index = index;
        this.recordId = ByteUtils.toBCDDataBytes(recordId);
    }

    public GetFlowRecordAction(CommunicationManager communicationManager, BaseListener listener,
            int index, int recordIndex) {
        super(communicationManager, listener);
        this.index = index;
        this.recordIndex = recordIndex;
    }

    @Override
    protected Instruction buildRequest() {
        InstructionFactory insFac = InstructionFactory.getInstance();
        if (recordId != null) {
            return insFac.buildGetFlowRecordById(index, recordId);
        } else if (recordIndex >= 0) {
            // Reached only when the id is null; a negative position falls through to a null
            // Instruction.
            return insFac.buildGetFlowRecordByIndex(index,
                    recordIndex);
        }
        return null;
    }

    @Override
    public void handleData(byte[] data) {
        // Null data leaves record unchanged, so a fresh action keeps null.
        if (data == null) {
            Log.e(TAG, "no record data");
            return;
        }
        record = FlowRecordHelper.fromBytes(data);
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

    /**
     * Passes whatever handleData stored, which is null if no payload arrived.
     */
    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetFlowRecord(record);
    }
}
