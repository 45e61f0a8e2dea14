package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onUpdateFlowRecordSucc on the delegate on the main thread.
 */
class UpdateFlowRecordRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    UpdateFlowRecordRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onUpdateFlowRecordSucc();
    }
}
