package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onReturnMAC on the delegate on the main thread.
 */
class ReturnMacRunnable implements Runnable {
    private final byte[] mac;
    final EmvL1CmdListenerWrapper outer;

    ReturnMacRunnable(EmvL1CmdListenerWrapper aThis, byte[] mac) {
        outer = aThis;
        this.mac = mac;
    }

    @Override
    public void run() {
        outer.delegate.onReturnMAC(mac);
    }
}
