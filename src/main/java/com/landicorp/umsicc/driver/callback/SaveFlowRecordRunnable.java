package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSaveFlowRecordSucc on the delegate on the main thread.
 */
class SaveFlowRecordRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SaveFlowRecordRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSaveFlowRecordSucc();
    }
}
