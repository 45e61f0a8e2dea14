package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSavePublicKeyCertSucc on the delegate on the main thread.
 */
class SavePublicKeyCertRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SavePublicKeyCertRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSavePublicKeyCertSucc();
    }
}
