package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onClearVoidInfoSucc on the delegate on the main thread.
 */
class ClearVoidInfoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ClearVoidInfoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearVoidInfoSucc();
    }
}
