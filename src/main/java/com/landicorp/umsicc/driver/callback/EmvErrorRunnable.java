package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onError on the delegate on the main thread.
 */
class EmvErrorRunnable implements Runnable {
    private final int errorCode;
    private final String errMsg;
    final EmvL1CmdListenerWrapper outer;

    EmvErrorRunnable(EmvL1CmdListenerWrapper aThis, int errorCode, String errMsg) {
        outer = aThis;
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        outer.delegate.onError(errorCode, errMsg);
    }
}
