/*
 * Holds the track-two data, track-three data and card number given at construction. When run, it
 * passes them unchanged, in that order, to the wrapper's delegate's onReturnMagCardData.
 */
package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onReturnMagCardData on the delegate on the main thread.
 */
class EmvMagCardDataRunnable implements Runnable {
    private final String magTrackTwoData;
    private final String magTrackThreeData;
    private final String cardNo;
    final EmvL1CmdListenerWrapper outer;

    EmvMagCardDataRunnable(EmvL1CmdListenerWrapper aThis, String magTrackTwoData, String magTrackThreeData, String cardNo) {
        outer = aThis;
        this.magTrackTwoData = magTrackTwoData;
        this.magTrackThreeData = magTrackThreeData;
        this.cardNo = cardNo;
    }

    @Override
    public void run() {
        // The delegate is read from the wrapper when run executes, not when the runnable is built.
        outer.delegate.onReturnMagCardData(magTrackTwoData, magTrackThreeData, cardNo);
    }
}
