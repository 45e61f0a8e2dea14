package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onIcCardIn on the delegate on the main thread.
 */
class IcCardInRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    IcCardInRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onIcCardIn();
    }
}
