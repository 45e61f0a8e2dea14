package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetTermVerificationData on the delegate on the main thread.
 */
class TermVerificationDataRunnable implements Runnable {
    private final byte[] termVerificationData;
    final EmvL1CmdListenerWrapper outer;

    TermVerificationDataRunnable(EmvL1CmdListenerWrapper aThis, byte[] termVerificationData) {
        outer = aThis;
        this.termVerificationData = termVerificationData;
    }

    @Override
    public void run() {
        outer.delegate.onGetTermVerificationData(termVerificationData);
    }
}
