package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onClearScriptInfoSucc on the delegate on the main thread.
 */
class ClearScriptInfoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ClearScriptInfoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearScriptInfoSucc();
    }
}
