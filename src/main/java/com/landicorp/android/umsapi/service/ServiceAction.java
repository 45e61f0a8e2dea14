/*
 * Runs one unit of device work once the remote device service is available. start() or
 * startWithTimeout() calls run() at once on the caller's thread. While the manager has no
 * DeviceService, run() reposts itself through the manager's handler after the set delay and
 * reports the attempt to onRetry. Once a service is present it marks itself started and calls the
 * subclass's execute, and a RemoteException from execute is printed and passed to the manager's
 * onRemoteFailure.
 */
package com.landicorp.android.umsapi.service;

import android.content.Context;
import android.os.RemoteException;

import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.ICCardReader;
import com.dorsaza.api.aidl.MagCardReader;
import com.dorsaza.api.aidl.Pinpad;
import com.dorsaza.api.aidl.Printer;
import com.dorsaza.api.aidl.RFCardReader;

public abstract class ServiceAction
        implements Runnable {
    final ServiceBinder manager;
    /**
     * Counts reposts; startWithTimeout resets it to zero.
     */
    private int attempts;
    private int delayMillis;
    private boolean started;

    public ServiceAction(ServiceBinder manager) {
        this.manager = manager;
    }

    // Reposts itself until the device service is connected, then executes once
    public final void run() {
        try {
            if (this.manager.deviceService == null) {
                this.manager.handler.postDelayed(this, this.delayMillis);
                // Post-increment, so the first retry reports 0 and the second 1; this class sets
                // no cap on the number of retries.
                onRetry(this.attempts++);
                return;
            }
            // started is set before execute, so start and cancel return false from then on,
            // even if execute throws.
            this.started = true;
            execute(this.manager.deviceService);
        } catch (RemoteException e) {
            e.printStackTrace();
            this.manager.onRemoteFailure();
        }
    }

    protected abstract void execute(DeviceService deviceService) throws RemoteException;

    /**
     * The first call, for attempt 0, happens on the thread that called start(). Later calls run on
     * the handler's looper.
     */
    protected void onRetry(int attempts) {
    }

    /**
     * Each getter calls through manager.deviceService without a null check, so it relies on the
     * service being set, as it is when run() calls execute. On RemoteException it notifies the
     * manager and returns null.
     */
    protected Printer getPrinter() {
        try {
            return Printer.Stub.asInterface(this.manager.deviceService.getPrinter());
        } catch (RemoteException e) {
            e.printStackTrace();
            manager.onRemoteFailure();
        }
        return null;
    }

    protected RFCardReader getRfReader(String transName) {
        try {
            return RFCardReader.Stub.asInterface(this.manager.deviceService.getRFCardReader(transName));
        } catch (RemoteException e) {
            e.printStackTrace();
            manager.onRemoteFailure();
        }
        return null;
    }

    protected ICCardReader getIccReader(String transName) {
        try {
            return ICCardReader.Stub.asInterface(this.manager.deviceService.getICCardReader(transName));
        } catch (RemoteException e) {
            e.printStackTrace();
            manager.onRemoteFailure();
        }
        return null;
    }

    protected MagCardReader getMagReader() {
        try {
            return MagCardReader.Stub.asInterface(this.manager.deviceService.getMagCardReader());
        } catch (RemoteException e) {
            e.printStackTrace();
            manager.onRemoteFailure();
        }
        return null;
    }

    protected Pinpad getPinReader(String transName) {
        try {
            return Pinpad.Stub.asInterface(this.manager.deviceService.getPinpad(transName));
        } catch (RemoteException e) {
            e.printStackTrace();
            manager.onRemoteFailure();
        }
        return null;
    }

    protected Context getContext() {
        return this.manager.context;
    }

    /**
     * Retries every 50 ms until the service is connected.
     */
    public final boolean start() {
        return startWithTimeout(50);
    }

    /**
     * Returns false once execute has begun. Otherwise it drops any pending repost and returns
     * true, even for an action that was never started.
     */
    public final boolean cancel() {
        if (this.started) {
            return false;
        }
        this.manager.handler.removeCallbacks(this);
        return true;
    }

    /**
     * delayMillis is the interval between retries, not an overall limit. Calling this again before
     * execute removes the pending repost first, so the old chain is not left queued beside the new
     * one, and attempts starts over at 0. Returns true even when run() only scheduled a retry.
     */
    public final boolean startWithTimeout(int delayMillis) {
        if (this.started) {
            return false;
        }
        this.delayMillis = delayMillis;
        this.attempts = 0;
        this.manager.handler.removeCallbacks(this);
        run();
        return true;
    }
}
