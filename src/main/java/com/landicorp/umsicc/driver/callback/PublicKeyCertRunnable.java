package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetPublicKeyCert on the delegate on the main thread.
 */
class PublicKeyCertRunnable implements Runnable {
    private final byte[] dataElement;
    final EmvL1CmdListenerWrapper outer;

    PublicKeyCertRunnable(EmvL1CmdListenerWrapper aThis, byte[] dataElement) {
        outer = aThis;
        this.dataElement = dataElement;
    }

    @Override
    public void run() {
        outer.delegate.onGetPublicKeyCert(dataElement);
    }
}
