package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onUpateSerialNoSucc on the delegate on the main thread.
 */
class UpdateSerialNoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    UpdateSerialNoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onUpateSerialNoSucc();
    }
}
