package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onLoadWorkKeySucc on the delegate on the main thread.
 */
class LoadWorkKeyRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    LoadWorkKeyRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onLoadWorkKeySucc();
    }
}
