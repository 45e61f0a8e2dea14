package com.landicorp.umsicc.driver.callback;

import com.chinaums.umsicc.api.param.PukParam;

/**
 * Posted by PbocParamSetListenerWrapper. It calls onGetPukParamSucc on the delegate on the main thread.
 */
class PukParamRunnable implements Runnable {
    private final PukParam param;
    final PbocParamSetListenerWrapper outer;

    PukParamRunnable(PbocParamSetListenerWrapper aThis, PukParam param) {
        outer = aThis;
        this.param = param;
    }

    @Override
    public void run() {
        outer.delegate.onGetPukParamSucc(param);
    }
}
