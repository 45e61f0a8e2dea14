package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onReturnApduResult on the delegate on the main thread.
 */
class ApduResultRunnable implements Runnable {
    private final String apduResult;
    final EmvL1CmdListenerWrapper outer;

    ApduResultRunnable(EmvL1CmdListenerWrapper aThis, String apduResult) {
        outer = aThis;
        this.apduResult = apduResult;
    }

    @Override
    public void run() {
        outer.delegate.onReturnApduResult(apduResult);
    }
}
