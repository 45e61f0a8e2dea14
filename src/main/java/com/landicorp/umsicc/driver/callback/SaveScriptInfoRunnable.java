package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSaveScriptInfoSucc on the delegate on the main thread.
 */
class SaveScriptInfoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SaveScriptInfoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSaveScriptInfoSucc();
    }
}
