package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocTradeListenerWrapper. It calls OnECashBalanceQuerySucc on the delegate on the main thread.
 */
class ECashBalanceRunnable implements Runnable {
    private final String balance;
    final PbocTradeListenerWrapper outer;

    ECashBalanceRunnable(PbocTradeListenerWrapper aThis, String balance) {
        outer = aThis;
        this.balance = balance;
    }

    @Override
    public void run() {
        outer.delegate.OnECashBalanceQuerySucc(balance);
    }
}
