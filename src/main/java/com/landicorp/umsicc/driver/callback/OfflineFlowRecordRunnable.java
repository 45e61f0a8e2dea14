package com.landicorp.umsicc.driver.callback;

import com.chinaums.umsicc.api.param.FlowRecord;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetOfflineFlowRecord on the delegate on the main thread.
 */
class OfflineFlowRecordRunnable implements Runnable {
    private final FlowRecord flowRecord;
    final EmvL1CmdListenerWrapper outer;

    OfflineFlowRecordRunnable(EmvL1CmdListenerWrapper aThis, FlowRecord flowRecord) {
        outer = aThis;
        this.flowRecord = flowRecord;
    }

    @Override
    public void run() {
        outer.delegate.onGetOfflineFlowRecord(flowRecord);
    }
}
