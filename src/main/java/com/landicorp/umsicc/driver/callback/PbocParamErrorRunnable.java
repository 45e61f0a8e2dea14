package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onError on the delegate on the main thread.
 */
class PbocParamErrorRunnable implements Runnable {
    private final int errorCode;
    private final String message;
    final PbocParamSetListenerWrapper outer;

    PbocParamErrorRunnable(PbocParamSetListenerWrapper aThis, int errorCode, String message) {
        outer = aThis;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        outer.delegate.onError(errorCode, message);
    }
}
