package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetOfflineFlowRecordNum on the delegate on the main thread.
 */
class OfflineFlowRecordNumRunnable implements Runnable {
    private final int acturllyReturnNum;
    final EmvL1CmdListenerWrapper outer;

    OfflineFlowRecordNumRunnable(EmvL1CmdListenerWrapper aThis, int acturllyReturnNum) {
        outer = aThis;
        this.acturllyReturnNum = acturllyReturnNum;
    }

    @Override
    public void run() {
        outer.delegate.onGetOfflineFlowRecordNum(acturllyReturnNum);
    }
}
