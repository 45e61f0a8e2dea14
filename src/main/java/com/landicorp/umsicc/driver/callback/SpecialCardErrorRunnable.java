package com.landicorp.umsicc.driver.callback;

/**
 * Posted by RequestSpecialCardListenerWrapper. It calls onError on the delegate on the main thread.
 */
class SpecialCardErrorRunnable implements Runnable {
    private final int errorCode;
    private final String errMsg;
    final RequestSpecialCardListenerWrapper outer;

    SpecialCardErrorRunnable(RequestSpecialCardListenerWrapper aThis, int errorCode, String errMsg) {
        outer = aThis;
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        outer.delegate.onError(errorCode, errMsg);
    }
}
