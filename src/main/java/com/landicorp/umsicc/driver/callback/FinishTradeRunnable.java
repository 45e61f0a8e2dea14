package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocTradeListenerWrapper. It calls onFinishTradeSuccess on the delegate on the main thread.
 */
class FinishTradeRunnable implements Runnable {
    private final int errorArea;
    private final int signMode;
    private final String msg;
    final PbocTradeListenerWrapper outer;

    FinishTradeRunnable(PbocTradeListenerWrapper aThis, int errorArea, int signMode, String msg) {
        outer = aThis;
        this.errorArea = errorArea;
        this.signMode = signMode;
        this.msg = msg;
    }

    @Override
    public void run() {
        outer.delegate.onFinishTradeSuccess(errorArea, signMode, msg);
    }
}
