package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onDisplayTextSucc on the delegate on the main thread.
 */
class DisplayTextRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    DisplayTextRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onDisplayTextSucc();
    }
}
