package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onClearPukParamSucc on the delegate on the main thread.
 */
class ClearPukParamRunnable implements Runnable {
    final PbocParamSetListenerWrapper outer;

    ClearPukParamRunnable(PbocParamSetListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearPukParamSucc();
    }
}
