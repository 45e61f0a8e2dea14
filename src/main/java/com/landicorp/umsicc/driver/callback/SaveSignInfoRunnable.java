package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSaveSignInfoSucc on the delegate on the main thread.
 */
class SaveSignInfoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SaveSignInfoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSaveSignInfoSucc();
    }
}
