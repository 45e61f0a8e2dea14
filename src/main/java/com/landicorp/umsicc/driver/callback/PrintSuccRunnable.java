package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onPrintSucc on the delegate on the main thread.
 */
class PrintSuccRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    PrintSuccRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onPrintSucc();
    }
}
