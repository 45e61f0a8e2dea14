package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onSetResponeDolSucc on the delegate on the main thread.
 */
class SetResponseDolRunnable implements Runnable {
    final PbocParamSetListenerWrapper outer;

    SetResponseDolRunnable(PbocParamSetListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSetResponeDolSucc();
    }
}
