package com.landicorp.umsicc.driver.callback;

import com.chinaums.umsicc.api.param.FlowRecord;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetFailOfflineFlowRecord on the delegate on the main thread.
 */
class FailOfflineFlowRecordRunnable implements Runnable {
    private final FlowRecord flowRecord;
    final EmvL1CmdListenerWrapper outer;

    FailOfflineFlowRecordRunnable(EmvL1CmdListenerWrapper aThis, FlowRecord flowRecord) {
        outer = aThis;
        this.flowRecord = flowRecord;
    }

    @Override
    public void run() {
        outer.delegate.onGetFailOfflineFlowRecord(flowRecord);
    }
}
