package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocTradeListenerWrapper. It calls onStartTradeSuccess on the delegate on the main thread.
 */
class StartTradeRunnable implements Runnable {
    private final String cardType;
    private final String cardNo;
    private final int track2Len;
    private final int track3Len;
    private final String track2;
    private final String track3;
    final PbocTradeListenerWrapper outer;

    StartTradeRunnable(PbocTradeListenerWrapper aThis, String cardType, String cardNo, int track2Len, int track3Len, String track2, String track3) {
        outer = aThis;
        this.cardType = cardType;
        this.cardNo = cardNo;
        this.track2Len = track2Len;
        this.track3Len = track3Len;
        this.track2 = track2;
        this.track3 = track3;
    }

    @Override
    public void run() {
        outer.delegate.onStartTradeSuccess(cardType, cardNo, track2Len, track3Len, track2, track3);
    }
}
