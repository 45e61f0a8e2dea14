package com.landicorp.umsicc.driver.callback;

import com.chinaums.umsicc.api.param.SignInfo;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetSignInfo on the delegate on the main thread.
 */
class SignInfoRunnable implements Runnable {
    private final SignInfo signinInfo;
    final EmvL1CmdListenerWrapper outer;

    SignInfoRunnable(EmvL1CmdListenerWrapper aThis, SignInfo signinInfo) {
        outer = aThis;
        this.signinInfo = signinInfo;
    }

    @Override
    public void run() {
        outer.delegate.onGetSignInfo(signinInfo);
    }
}
