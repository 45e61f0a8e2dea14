package com.landicorp.umsicc.driver.callback;

/**
 * first, second and third are passed back in the same order onReturnMagCardData received them.
 */
class MagCardDataRunnable implements Runnable {
    private final String first;
    private final String second;
    private final String third;
    final RequestSpecialCardListenerWrapper outer;

    MagCardDataRunnable(RequestSpecialCardListenerWrapper aThis, String first, String second, String third) {
        outer = aThis;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        outer.delegate.onReturnMagCardData(first, second, third);
    }
}
