package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onReadSerialNo on the delegate on the main thread.
 */
class ReadSerialNoRunnable implements Runnable {
    private final String serialNo;
    final EmvL1CmdListenerWrapper outer;

    ReadSerialNoRunnable(EmvL1CmdListenerWrapper aThis, String serialNo) {
        outer = aThis;
        this.serialNo = serialNo;
    }

    @Override
    public void run() {
        outer.delegate.onReadSerialNo(serialNo);
    }
}
