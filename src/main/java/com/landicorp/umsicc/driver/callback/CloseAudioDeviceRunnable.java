/*
 * Deferred call to the wrapper delegate's onCloseAudioDeviceSucc, posted by
 * CommunicationListenerWrapper so that it runs on the main thread.
 */
package com.landicorp.umsicc.driver.callback;

class CloseAudioDeviceRunnable implements Runnable {
    final CommunicationListenerWrapper outer;

    CloseAudioDeviceRunnable(CommunicationListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onCloseAudioDeviceSucc();
    }
}
