package com.landicorp.umsicc.driver.callback;

import com.chinaums.umsicc.api.param.TermParam;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetTerminalParam on the delegate on the main thread.
 */
class TerminalParamRunnable implements Runnable {
    private final TermParam termParam;
    final EmvL1CmdListenerWrapper outer;

    TerminalParamRunnable(EmvL1CmdListenerWrapper aThis, TermParam termParam) {
        outer = aThis;
        this.termParam = termParam;
    }

    @Override
    public void run() {
        outer.delegate.onGetTerminalParam(termParam);
    }
}
