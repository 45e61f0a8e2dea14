/*
 * Deferred call to the wrapper delegate's onDisconnectBlueDeviceSucc, posted by
 * CommunicationListenerWrapper so that it runs on the main thread.
 */
package com.landicorp.umsicc.driver.callback;

class DisconnectBlueDeviceRunnable implements Runnable {
    final CommunicationListenerWrapper outer;

    DisconnectBlueDeviceRunnable(CommunicationListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onDisconnectBlueDeviceSucc();
    }
}
