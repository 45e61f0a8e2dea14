package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onPowerOnIcCardSucc on the delegate on the main thread.
 */
class PowerOnIcCardRunnable implements Runnable {
    private final String ATR;
    final EmvL1CmdListenerWrapper outer;

    PowerOnIcCardRunnable(EmvL1CmdListenerWrapper aThis, String ATR) {
        outer = aThis;
        this.ATR = ATR;
    }

    @Override
    public void run() {
        outer.delegate.onPowerOnIcCardSucc(ATR);
    }
}
