package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onSetOnlineDolSucc on the delegate on the main thread.
 */
class SetOnlineDolRunnable implements Runnable {
    final PbocParamSetListenerWrapper outer;

    SetOnlineDolRunnable(PbocParamSetListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSetOnlineDolSucc();
    }
}
