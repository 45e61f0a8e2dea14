package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onClearPublicKeyCertSucc on the delegate on the main thread.
 */
class ClearPublicKeyCertRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ClearPublicKeyCertRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearPublicKeyCertSucc();
    }
}
