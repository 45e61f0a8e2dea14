package com.landicorp.umsicc.driver.callback;

import com.chinaums.umsicc.api.param.TermInfo;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetTerminalInfo on the delegate on the main thread.
 */
class TerminalInfoRunnable implements Runnable {
    private final TermInfo termInfo;
    final EmvL1CmdListenerWrapper outer;

    TerminalInfoRunnable(EmvL1CmdListenerWrapper aThis, TermInfo termInfo) {
        outer = aThis;
        this.termInfo = termInfo;
    }

    @Override
    public void run() {
        outer.delegate.onGetTerminalInfo(termInfo);
    }
}
