/*
 * Gathers every fail offline flow record for an index by chaining single-instruction steps instead
 * of sending one instruction itself, so buildRequest and handleData throw. send() starts a count
 * step. Each 0x9000 response goes to the current subAction, which first reads the total and then
 * fetches records one at a time, replacing subAction after each, until recordsRead reaches
 * totalCount. The records, counters and subAction are package-visible state that the steps mutate
 * directly.
 */
package com.landicorp.umsicc.driver.flowrecord;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.action.InstructionStep;
import com.landicorp.umsicc.driver.mpos.DeviceResponse;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部组合操作
 *
 */
public class GetAllFailOfflineFlowRecordAction extends InstructionAction {
    /**
     * Filled only with FlowRecord values by addRecord, and handed to the listener without copying.
     */
    private List records;
    int recordsRead = 0, totalCount, index;
    InstructionStep subAction;

    public GetAllFailOfflineFlowRecordAction(CommunicationManager comm, BaseListener listener,
            int index) {
        super(comm, listener);
        logTag = "GetAllFailOfflineFlowRecordAction";
        this.index = index;
        records = new ArrayList<FlowRecord>();
        subAction = new GetFailOfflineFlowRecordCountSubAction(this, index);
    }

    @Override
    protected Instruction buildRequest() {
        throw new UnsupportedOperationException(logTag + " is not a single instruction action");
    }

    @Override
    public void handleData(byte[] data) {
        throw new UnsupportedOperationException(logTag + " is not a single instruction action");
    }

    @Override
    public void send() {
        logDebug("sendInstruction");
        subAction.send();
    }

    @Override
    public void handleResponse(DeviceResponse response) {
        int code = ByteUtils.toInt(response.getSw1(), response.getSw2());
        // status word 0x9000: success
        if (code == 36864) {
            subAction.onReceive(response.getData());
        } else {
            handleErrorCode(code);
        }
    }

    void logError(String message) {
        Log.e(logTag, message);
        transport.finishAction();
        listener.onError(0, "终端返回的数据错误");
    }

    /**
     * The transport action is finished before the listener is cast, so a listener that is not an
     * EmvL1CmdListener throws ClassCastException after the transport is already finished.
     */
    final void notifyResult() {
        transport.finishAction();
        ((EmvL1CmdListener) listener).onGetAllFailOfflineFlowRecord(records);
    }

    final void resetRecords() {
        recordsRead = 0;
        records.clear();
    }

    void addRecord(FlowRecord record) {
        records.add(record);
        recordsRead++;
    }
}
