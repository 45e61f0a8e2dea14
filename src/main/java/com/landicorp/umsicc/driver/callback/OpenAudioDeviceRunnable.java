/*
 * Deferred call to the wrapper delegate's onOpenAudioDeviceSucc, run on the main thread after
 * CommunicationListenerWrapper posts it.
 */
package com.landicorp.umsicc.driver.callback;

class OpenAudioDeviceRunnable implements Runnable {
    final CommunicationListenerWrapper outer;

    OpenAudioDeviceRunnable(CommunicationListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onOpenAudioDeviceSucc();
    }
}
