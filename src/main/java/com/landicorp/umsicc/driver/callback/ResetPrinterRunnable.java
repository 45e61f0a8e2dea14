package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onResetPrinterSucc on the delegate on the main thread.
 */
class ResetPrinterRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ResetPrinterRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onResetPrinterSucc();
    }
}
