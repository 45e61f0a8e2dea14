/*
 * Deferred call to the wrapper delegate's onOpenBlueDeviceSucc, run on the main thread after
 * CommunicationListenerWrapper posts it.
 */
package com.landicorp.umsicc.driver.callback;

class OpenBlueDeviceRunnable implements Runnable {
    final CommunicationListenerWrapper outer;

    OpenBlueDeviceRunnable(CommunicationListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onOpenBlueDeviceSucc();
    }
}
