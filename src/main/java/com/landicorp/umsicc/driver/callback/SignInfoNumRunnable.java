package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetSignInfoNum on the delegate on the main thread.
 */
class SignInfoNumRunnable implements Runnable {
    private final int acturllyReturnNum;
    final EmvL1CmdListenerWrapper outer;

    SignInfoNumRunnable(EmvL1CmdListenerWrapper aThis, int acturllyReturnNum) {
        outer = aThis;
        this.acturllyReturnNum = acturllyReturnNum;
    }

    @Override
    public void run() {
        outer.delegate.onGetSignInfoNum(acturllyReturnNum);
    }
}
