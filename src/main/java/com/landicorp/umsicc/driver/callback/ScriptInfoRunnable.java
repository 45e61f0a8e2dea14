package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetScriptInfo on the delegate on the main thread.
 */
class ScriptInfoRunnable implements Runnable {
    private final String scriptInfo;
    final EmvL1CmdListenerWrapper outer;

    ScriptInfoRunnable(EmvL1CmdListenerWrapper aThis, String scriptInfo) {
        outer = aThis;
        this.scriptInfo = scriptInfo;
    }

    @Override
    public void run() {
        outer.delegate.onGetScriptInfo(scriptInfo);
    }
}
