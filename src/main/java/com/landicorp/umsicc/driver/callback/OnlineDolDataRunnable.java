package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onGetOnlineDolData on the delegate on the main thread.
 */
class OnlineDolDataRunnable implements Runnable {
    private final int returnCode;
    private final String tlv;
    final PbocParamSetListenerWrapper outer;

    OnlineDolDataRunnable(PbocParamSetListenerWrapper aThis, int returnCode, String tlv) {
        outer = aThis;
        this.returnCode = returnCode;
        this.tlv = tlv;
    }

    @Override
    public void run() {
        outer.delegate.onGetOnlineDolData(returnCode, tlv);
    }
}
