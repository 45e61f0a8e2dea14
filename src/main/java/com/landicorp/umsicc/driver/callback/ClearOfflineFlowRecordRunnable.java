package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onClearOfflineFlowRecordSucc on the delegate on the main thread.
 */
class ClearOfflineFlowRecordRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ClearOfflineFlowRecordRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearOfflineFlowRecordSucc();
    }
}
