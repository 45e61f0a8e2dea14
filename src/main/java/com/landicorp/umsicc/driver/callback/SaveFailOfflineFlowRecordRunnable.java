package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSaveFailOfflineFlowRecordSucc on the delegate on the main thread.
 */
class SaveFailOfflineFlowRecordRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SaveFailOfflineFlowRecordRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSaveFailOfflineFlowRecordSucc();
    }
}
