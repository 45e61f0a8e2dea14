package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetVoidInfo on the delegate on the main thread.
 */
class VoidInfoRunnable implements Runnable {
    private final String voidInfo;
    final EmvL1CmdListenerWrapper outer;

    VoidInfoRunnable(EmvL1CmdListenerWrapper aThis, String voidInfo) {
        outer = aThis;
        this.voidInfo = voidInfo;
    }

    @Override
    public void run() {
        outer.delegate.onGetVoidInfo(voidInfo);
    }
}
