package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onAddAidParamSucc on the delegate on the main thread.
 */
class AddAidParamRunnable implements Runnable {
    final PbocParamSetListenerWrapper outer;

    AddAidParamRunnable(PbocParamSetListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onAddAidParamSucc();
    }
}
