package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetFlowRecordNum on the delegate on the main thread.
 */
class FlowRecordNumRunnable implements Runnable {
    private final int acturllyReturnNum;
    final EmvL1CmdListenerWrapper outer;

    FlowRecordNumRunnable(EmvL1CmdListenerWrapper aThis, int acturllyReturnNum) {
        outer = aThis;
        this.acturllyReturnNum = acturllyReturnNum;
    }

    @Override
    public void run() {
        outer.delegate.onGetFlowRecordNum(acturllyReturnNum);
    }
}
