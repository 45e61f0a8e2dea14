package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onSetPukParamSucc on the delegate on the main thread.
 */
class SetPukParamRunnable implements Runnable {
    final PbocParamSetListenerWrapper outer;

    SetPukParamRunnable(PbocParamSetListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSetPukParamSucc();
    }
}
