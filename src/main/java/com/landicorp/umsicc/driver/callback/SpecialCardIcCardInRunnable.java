package com.landicorp.umsicc.driver.callback;

/**
 * Posted by RequestSpecialCardListenerWrapper. It calls onIcCardIn on the delegate on the main thread.
 */
class SpecialCardIcCardInRunnable implements Runnable {
    final RequestSpecialCardListenerWrapper outer;

    SpecialCardIcCardInRunnable(RequestSpecialCardListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onIcCardIn();
    }
}
