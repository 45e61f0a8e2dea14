package com.landicorp.umsicc.driver.callback;

import java.util.List;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetAllFailOfflineFlowRecord on the delegate on the main thread.
 */
class AllFailOfflineFlowRecordRunnable implements Runnable {
    private final List flowRecordList;
    final EmvL1CmdListenerWrapper outer;

    AllFailOfflineFlowRecordRunnable(EmvL1CmdListenerWrapper aThis, List flowRecordList) {
        outer = aThis;
        this.flowRecordList = flowRecordList;
    }

    @Override
    public void run() {
        outer.delegate.onGetAllFailOfflineFlowRecord(flowRecordList);
    }
}
