package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onSaveIndustryIdSucc on the delegate on the main thread.
 */
class SaveIndustryIdRunnable implements Runnable {
    final EmvL1CmdListenerWrapper outer;

    SaveIndustryIdRunnable(EmvL1CmdListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onSaveIndustryIdSucc();
    }
}
