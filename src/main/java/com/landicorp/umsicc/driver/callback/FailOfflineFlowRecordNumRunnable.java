package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetFailOfflineFlowRecordNum on the delegate on the main thread.
 */
class FailOfflineFlowRecordNumRunnable implements Runnable {
    private final int acturllyReturnNum;
    final EmvL1CmdListenerWrapper outer;

    FailOfflineFlowRecordNumRunnable(EmvL1CmdListenerWrapper aThis, int acturllyReturnNum) {
        outer = aThis;
        this.acturllyReturnNum = acturllyReturnNum;
    }

    @Override
    public void run() {
        outer.delegate.onGetFailOfflineFlowRecordNum(acturllyReturnNum);
    }
}
