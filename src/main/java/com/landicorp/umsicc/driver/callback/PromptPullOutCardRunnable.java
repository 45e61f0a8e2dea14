package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocTradeListenerWrapper. It calls onPromptPullOutCardSuccess on the delegate on the main thread.
 */
class PromptPullOutCardRunnable implements Runnable {
    final PbocTradeListenerWrapper outer;

    PromptPullOutCardRunnable(PbocTradeListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onPromptPullOutCardSuccess();
    }
}
