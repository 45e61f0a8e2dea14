package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocTradeListenerWrapper. It calls onGetEmvData on the delegate on the main thread.
 */
class EmvDataRunnable implements Runnable {
    private final String emvData;
    final PbocTradeListenerWrapper outer;

    EmvDataRunnable(PbocTradeListenerWrapper aThis, String emvData) {
        outer = aThis;
        this.emvData = emvData;
    }

    @Override
    public void run() {
        outer.delegate.onGetEmvData(emvData);
    }
}
