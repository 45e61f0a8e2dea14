package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onUpdateSignInfoSucc on the delegate on the main thread.
 */
class UpdateSignInfoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    UpdateSignInfoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onUpdateSignInfoSucc();
    }
}
