package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocTradeListenerWrapper. It calls onError on the delegate on the main thread.
 */
class PbocTradeErrorRunnable implements Runnable {
    private final int errorCode;
    private final String message;
    final PbocTradeListenerWrapper outer;

    PbocTradeErrorRunnable(PbocTradeListenerWrapper aThis, int errorCode, String message) {
        outer = aThis;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        outer.delegate.onError(errorCode, message);
    }
}
