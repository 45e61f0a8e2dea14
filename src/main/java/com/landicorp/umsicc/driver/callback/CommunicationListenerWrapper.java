/*
 * Re-delivers communication callbacks on the Android main thread. Each on... method posts a small
 * runnable holding this wrapper and any arguments to a main-looper Handler, and that runnable
 * later calls the same method on delegate. The calling thread returns at once, and posted
 * callbacks run in the order they were posted.
 */
package com.landicorp.umsicc.driver.callback;

import android.os.Handler;
import android.os.Looper;

import com.chinaums.umsicc.api.listener.CommunicationListener;

public class CommunicationListenerWrapper implements CommunicationListener {
    CommunicationListener delegate;
    private Handler handler;
    public CommunicationListenerWrapper(CommunicationListener delegate) {
        this.delegate = delegate;
        // The main looper is given explicitly rather than taken from the current thread, so the
        // wrapper can be built on a thread that has no looper.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onError(int code, String msg) {
        this.handler.post(new ErrorRunnable(this, code, msg));
    }

    @Override
    public void onOpenBlueDeviceSucc() {
        this.handler.post(new OpenBlueDeviceRunnable(this));
    }

    @Override
    public void onDisconnectBlueDeviceSucc() {
        this.handler.post(new DisconnectBlueDeviceRunnable(this));
    }

    @Override
    public void onOpenAudioDeviceSucc() {
        this.handler.post(new OpenAudioDeviceRunnable(this));
    }

    @Override
    public void onCloseAudioDeviceSucc() {
        this.handler.post(new CloseAudioDeviceRunnable(this));
    }
}
