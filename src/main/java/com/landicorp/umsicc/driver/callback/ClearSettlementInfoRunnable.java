package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onClearSettlementInfoSucc on the delegate on the main thread.
 */
class ClearSettlementInfoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ClearSettlementInfoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearSettlementInfoSucc();
    }
}
