package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onReadBatchNo on the delegate on the main thread.
 */
class ReadBatchNoRunnable implements Runnable {
    private final String batchNo;
    final EmvL1CmdListenerWrapper outer;

    ReadBatchNoRunnable(EmvL1CmdListenerWrapper aThis, String batchNo) {
        outer = aThis;
        this.batchNo = batchNo;
    }

    @Override
    public void run() {
        outer.delegate.onReadBatchNo(batchNo);
    }
}
