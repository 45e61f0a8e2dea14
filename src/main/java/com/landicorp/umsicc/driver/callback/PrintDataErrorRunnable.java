package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PrintDataNotFixDataListenerWrapper. It calls onError on the delegate on the main thread.
 */
class PrintDataErrorRunnable implements Runnable {
    private final int errorCode;
    private final String errMsg;
    final PrintDataNotFixDataListenerWrapper outer;

    PrintDataErrorRunnable(PrintDataNotFixDataListenerWrapper aThis, int errorCode, String errMsg) {
        outer = aThis;
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        outer.delegate.onError(errorCode, errMsg);
    }
}
