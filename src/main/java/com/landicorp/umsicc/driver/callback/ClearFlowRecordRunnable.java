package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onClearFlowRecordSucc on the delegate on the main thread.
 */
class ClearFlowRecordRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ClearFlowRecordRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearFlowRecordSucc();
    }
}
