package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onClearAllFailOfflineFlowRecordSucc on the delegate on the main thread.
 */
class ClearAllFailOfflineFlowRecordRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ClearAllFailOfflineFlowRecordRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearAllFailOfflineFlowRecordSucc();
    }
}
