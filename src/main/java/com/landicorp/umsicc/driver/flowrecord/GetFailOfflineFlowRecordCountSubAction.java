/*
 * Wraps a count action built on the parent's transport and listener. The parent's handleResponse
 * forwards each success payload here. A parse failure ends the whole bulk fetch through
 * parent.logError. A positive count swaps parent.subAction for the per-record step; otherwise the
 * parent reports at once.
 */
package com.landicorp.umsicc.driver.flowrecord;

import android.util.Log;

import com.landicorp.umsicc.driver.action.InstructionStep;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/**
 * GetAllFailOfflineFlowRecordAction的子操作
 * 获取批量流水-1：获取流水总数。如果总数是0，则直接结束操作，否则启动GetFailOfflineFlowRecordSubAction
 *
 */
class GetFailOfflineFlowRecordCountSubAction extends InstructionStep {
    final GetAllFailOfflineFlowRecordAction parent;

    public GetFailOfflineFlowRecordCountSubAction(GetAllFailOfflineFlowRecordAction allAction,
            int index) {
        super(new GetFailOfflineFlowRecordCountAction(allAction.transport, allAction.listener,
                index));
        parent = allAction;
        // Overwrites the parent's logTag, so later parent logs and errors carry this step's name.
        parent.logTag = "GetFailOfflineFlowRecordCountSubAction";
    }

    @Override
    public void onReceive(byte[] data) {
        try {
            ((GetFailOfflineFlowRecordCountAction) action).handleData(data);
        } catch (Exception e) {
            parent.logError("GetFailOfflineFlowRecordCount返回的数据错误: "
                    + ByteUtils.toHexString(data));
            return;
        }
        Log.e(parent.logTag, "GetFailOfflineFlowRecordCountSubAction: " + parent.totalCount);
        parent.totalCount = ((GetFailOfflineFlowRecordCountAction) action).getCount();
        // The count is stored before the reset and the reset happens before the first fetch, so
        // recordsRead is 0 and the first position requested is 1; for a count of 3 the steps then
        // ask for positions 1, 2 and 3.
        parent.resetRecords();
        if (parent.totalCount > 0) {
            parent.subAction = new GetFailOfflineFlowRecordSubAction(parent, parent.index,
                    parent.recordsRead + 1);
            parent.subAction.send();
        } else {
            parent.notifyResult();
        }
    }
}
