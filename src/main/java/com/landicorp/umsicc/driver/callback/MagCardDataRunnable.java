/*
 * Deferred magnetic card result for RequestSpecialCardListenerWrapper: the constructor captures
 * the three strings on the reporting thread, and run, executed by the main looper, hands them to
 * the wrapper's delegate, which is read only at that point.
 */
package com.landicorp.umsicc.driver.callback;

/**
 * The three values are passed back in the same order onReturnMagCardData received them.
 */
class MagCardDataRunnable implements Runnable {
    private final String magTrackTwoData;
    private final String magTrackThreeData;
    private final String cardNo;
    final RequestSpecialCardListenerWrapper outer;

    MagCardDataRunnable(RequestSpecialCardListenerWrapper aThis, String magTrackTwoData, String magTrackThreeData, String cardNo) {
        outer = aThis;
        this.magTrackTwoData = magTrackTwoData;
        this.magTrackThreeData = magTrackThreeData;
        this.cardNo = cardNo;
    }

    @Override
    public void run() {
        outer.delegate.onReturnMagCardData(magTrackTwoData, magTrackThreeData, cardNo);
    }
}
