package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onReturnPIN on the delegate on the main thread.
 */
class ReturnPinRunnable implements Runnable {
    private final String pinBlock;
    final EmvL1CmdListenerWrapper outer;

    ReturnPinRunnable(EmvL1CmdListenerWrapper aThis, String pinBlock) {
        outer = aThis;
        this.pinBlock = pinBlock;
    }

    @Override
    public void run() {
        outer.delegate.onReturnPIN(pinBlock);
    }
}
