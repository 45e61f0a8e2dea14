package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSetTerminalParamSucc on the delegate on the main thread.
 */
class SetTerminalParamRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SetTerminalParamRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSetTerminalParamSucc();
    }
}
