package com.landicorp.umsicc.driver.callback;

import com.chinaums.umsicc.api.param.SettlementInfo;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetSettlementInfo on the delegate on the main thread.
 */
class SettlementInfoRunnable implements Runnable {
    private final SettlementInfo settlementInfo;
    final EmvL1CmdListenerWrapper outer;

    SettlementInfoRunnable(EmvL1CmdListenerWrapper aThis, SettlementInfo settlementInfo) {
        outer = aThis;
        this.settlementInfo = settlementInfo;
    }

    @Override
    public void run() {
        outer.delegate.onGetSettlementInfo(settlementInfo);
    }
}
