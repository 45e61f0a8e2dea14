package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSaveVoidInfoSucc on the delegate on the main thread.
 */
class SaveVoidInfoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SaveVoidInfoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSaveVoidInfoSucc();
    }
}
