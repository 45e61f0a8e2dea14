package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSaveSettlementInfoSucc on the delegate on the main thread.
 */
class SaveSettlementInfoRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SaveSettlementInfoRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSaveSettlementInfoSucc();
    }
}
