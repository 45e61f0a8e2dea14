package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onGetResponeDolData on the delegate on the main thread.
 */
class ResponseDolDataRunnable implements Runnable {
    private final int returnCode;
    private final String tlv;
    final PbocParamSetListenerWrapper outer;

    ResponseDolDataRunnable(PbocParamSetListenerWrapper aThis, int returnCode, String tlv) {
        outer = aThis;
        this.returnCode = returnCode;
        this.tlv = tlv;
    }

    @Override
    public void run() {
        outer.delegate.onGetResponeDolData(returnCode, tlv);
    }
}
