package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onClearSignInfoSucc on the delegate on the main thread.
 */
class ClearSignInfoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ClearSignInfoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearSignInfoSucc();
    }
}
