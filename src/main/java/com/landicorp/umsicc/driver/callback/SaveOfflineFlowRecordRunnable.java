package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSaveOfflineFlowRecordSucc on the delegate on the main thread.
 */
class SaveOfflineFlowRecordRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SaveOfflineFlowRecordRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSaveOfflineFlowRecordSucc();
    }
}
