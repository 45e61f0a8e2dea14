package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onClearAidParamSucc on the delegate on the main thread.
 */
class ClearAidParamRunnable implements Runnable {
    final PbocParamSetListenerWrapper outer;

    ClearAidParamRunnable(PbocParamSetListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearAidParamSucc();
    }
}
