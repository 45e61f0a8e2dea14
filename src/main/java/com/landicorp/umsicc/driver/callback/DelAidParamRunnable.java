package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onDelAidParamSucc on the delegate on the main thread.
 */
class DelAidParamRunnable implements Runnable {
    final PbocParamSetListenerWrapper outer;

    DelAidParamRunnable(PbocParamSetListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onDelAidParamSucc();
    }
}
