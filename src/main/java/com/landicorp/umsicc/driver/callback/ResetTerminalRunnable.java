package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onResetTerminalSucc on the delegate on the main thread.
 */
class ResetTerminalRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ResetTerminalRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onResetTerminalSucc();
    }
}
