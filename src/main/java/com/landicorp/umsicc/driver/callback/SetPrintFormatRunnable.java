package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSetPrintFormatSucc on the delegate on the main thread.
 */
class SetPrintFormatRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SetPrintFormatRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSetPrintFormatSucc();
    }
}
