package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetIndustryId on the delegate on the main thread.
 */
class IndustryIdRunnable implements Runnable {
    private final String industryId;
    final EmvL1CmdListenerWrapper outer;

    IndustryIdRunnable(EmvL1CmdListenerWrapper aThis, String industryId) {
        outer = aThis;
        this.industryId = industryId;
    }

    @Override
    public void run() {
        outer.delegate.onGetIndustryId(industryId);
    }
}
