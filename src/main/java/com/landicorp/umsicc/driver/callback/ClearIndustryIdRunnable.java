package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onClearIndustryIdSucc on the delegate on the main thread.
 */
class ClearIndustryIdRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    ClearIndustryIdRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onClearIndustryIdSucc();
    }
}
