package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onPowerDownIcCardSucc on the delegate on the main thread.
 */
class PowerDownIcCardRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    PowerDownIcCardRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onPowerDownIcCardSucc();
    }
}
