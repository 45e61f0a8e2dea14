package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onUpdateBatchNoSucc on the delegate on the main thread.
 */
class UpdateBatchNoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    UpdateBatchNoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onUpdateBatchNoSucc();
    }
}
