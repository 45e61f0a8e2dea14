package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocTradeListenerWrapper. It calls onEcashTrade on the delegate on the main thread.
 */
class EcashTradeRunnable implements Runnable {
    private final int state;
    private final int result;
    private final String scriptResult;
    final PbocTradeListenerWrapper outer;

    EcashTradeRunnable(PbocTradeListenerWrapper aThis, int state, int result, String scriptResult) {
        outer = aThis;
        this.state = state;
        this.result = result;
        this.scriptResult = scriptResult;
    }

    @Override
    public void run() {
        outer.delegate.onEcashTrade(state, result, scriptResult);
    }
}
