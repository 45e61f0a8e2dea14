/*
 * One instance per record: it wraps a single-record action on the parent's transport and listener.
 * After its reply arrives, it replaces itself in parent.subAction with a fresh instance for the
 * next position. A parse failure stops the chain through parent.logError.
 */
package com.landicorp.umsicc.driver.flowrecord;

import com.landicorp.umsicc.driver.action.InstructionStep;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/**
 * GetAllFailOfflineFlowRecordAction的子操作
 * 获取批量流水-2：依次获取拒绝流水。如果已经获取的流水数达到总流水数，则调用notifyResult获取结果，否则继续获取下一条流水
 *
 */
class GetFailOfflineFlowRecordSubAction extends InstructionStep {
    final GetAllFailOfflineFlowRecordAction parent;

    public GetFailOfflineFlowRecordSubAction(GetAllFailOfflineFlowRecordAction allAction,
            int index, int recordIndex) {
        super(new GetFailOfflineFlowRecordAction(allAction.transport, allAction.listener, index,
                recordIndex));
        parent = allAction;
        parent.logTag = "GetFailOfflineFlowRecordSubAction";
    }

    @Override
    public void onReceive(byte[] data) {
        try {
            ((GetFailOfflineFlowRecordAction) action).handleData(data);
        } catch (Exception e) {
            parent.logError("GetFailOfflineFlowRecord返回的数据错误: "
                    + ByteUtils.toHexString(data));
            return;
        }
        // addRecord also increments recordsRead, so the check below sees the new total. With
        // totalCount 2, the first reply makes recordsRead 1 and requests position 2; the second
        // makes it 2 and finishes.
        parent.addRecord(((GetFailOfflineFlowRecordAction) action).getRecord());
        if (parent.recordsRead < parent.totalCount) {
            parent.subAction = new GetFailOfflineFlowRecordSubAction(
                    parent, parent.index, parent.recordsRead + 1);
            parent.subAction.send();
        } else {
            parent.notifyResult();
        }
    }
}
