/*
 * Owns the connection to the remote device service and hands out its sub-device interfaces.
 * connect() makes the intent explicit, starts the service once and binds to it, and
 * DeviceServiceConnection later fills or clears deviceService. Every getter checks deviceService
 * for null first and returns null until the binding is live. Remote failures are printed, reported
 * to the onRemoteFailure hook and answered with null. The shared handler carries ServiceAction
 * retries, and start()/stop() switch it on and off.
 */
package com.landicorp.android.umsapi.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;
import com.dorsaza.api.aidl.ICCardReader;
import com.dorsaza.api.aidl.MagCardReader;
import com.dorsaza.api.aidl.Pinpad;
import com.dorsaza.api.aidl.Printer;
import com.dorsaza.api.aidl.RFCardReader;

public class ServiceBinder
{
    /**
     * Package-visible so ServiceAction.getContext can return it.
     */
    Context context;
    /**
     * connect() sets an explicit component on this intent, and later startService and bindService
     * calls use that component.
     */
    private Intent intent;
    /**
     * Built once in the constructor; the same instance is bound and, through boundConnection,
     * unbound.
     */
    private ServiceConnection connection;
    /**
     * Set only when bindService returns true and cleared by DeviceServiceConnection on disconnect;
     * unbindService does nothing while it is null.
     */
    ServiceConnection boundConnection;
    private boolean started;
    /**
     * Written by DeviceServiceConnection and read by ServiceAction.run; null until
     * onServiceConnected has run.
     */
    DeviceService deviceService;
    /**
     * Uses the no-argument constructor, so it runs on the main looper in MODE_STOP. ServiceAction
     * reposts its retries through this handler.
     */
    DispatchingHandler handler = new DispatchingHandler();

    public ServiceBinder(Context context, Intent intent) {
        this.connection = new DeviceServiceConnection(this);
        this.context = context;
        this.intent = intent;
    }

    /**
     * Switches only the shared handler; the binding and deviceService are untouched, as they are
     * in start() below.
     */
    public void stop() {
        handler.stop();
    }

    public void start()
    {
        handler.start();
    }

    public void startService()
    {
        // Because started is never reset, repeated connect() calls start the service only once per
        // manager.
        if (this.started)
        {
            return;
        }
        this.started = true;
        this.context.startService(this.intent);
    }

    public void connect()
    {
        // Android 5+ refuses an implicit service Intent, so it is pointed at the service that
        // answers its action.
        ResolveInfo info = this.context.getPackageManager().resolveService(this.intent, 0);
        // If no service answers the intent, it is left unchanged and still passed to startService
        // and bindService.
        if (info != null) {
            this.intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
        startService();
        // bindService can return true before onServiceConnected runs, so deviceService may still
        // be null right after connect().
        if (this.context.bindService(this.intent, this.connection, Context.BIND_AUTO_CREATE)) {
            this.boundConnection = this.connection;
        }
    }

    public DeviceService getDeviceService() {
        return this.deviceService;
    }

    public EMVL2Handler createEmvHandler(CardType cardType, String transName)
    {
        try
        {
            if (this.deviceService == null) {
                return null;
            }
            // Only CARD_INSERT and CARD_RF yield a handler, from the IC or RF reader registered
            // under transName; CARD_MAG and CARD_NONE fall through to null. A null cardType makes
            // the switch throw NullPointerException, which the RemoteException handler does not
            // catch.
            switch (cardType)
            {
                case CARD_INSERT:
                    return EMVL2Handler.Stub.asInterface(ICCardReader.Stub.asInterface(this.deviceService.getICCardReader(transName)).getEMVL2Handler());
                case CARD_RF:
                    return EMVL2Handler.Stub.asInterface(RFCardReader.Stub.asInterface(this.deviceService.getRFCardReader(transName)).getEMVL2Handler());
                case CARD_MAG:
                    break;
                case CARD_NONE:
                {
                    break;
                }
            }
            return null;
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            onRemoteFailure();
        }

        return null;
    }

    /**
     * Each getter below has the same shape. It returns null when not connected, otherwise the
     * sub-device binder wrapped in its AIDL interface, and null after onRemoteFailure if the
     * remote call throws.
     */
    public Printer getPrinter()
    {
        try {
            if (this.deviceService == null) {
                return null;
            }
            return Printer.Stub.asInterface(this.deviceService.getPrinter());
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            onRemoteFailure();
        }

        return null;
    }

    public RFCardReader getRFCardReader(String transName) {
        try
        {
            if (this.deviceService == null) {
                return null;
            }
            return RFCardReader.Stub.asInterface(this.deviceService.getRFCardReader(transName));
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            onRemoteFailure();
        }

        return null;
    }

    public ICCardReader getICCardReader(String transName) {
        try
        {
            if (this.deviceService == null) {
                return null;
            }
            return ICCardReader.Stub.asInterface(this.deviceService.getICCardReader(transName));
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            onRemoteFailure();
        }

        return null;
    }

    public MagCardReader getMagCardReader() {
        try
        {
            if (this.deviceService == null) {
                return null;
            }
            return MagCardReader.Stub.asInterface(this.deviceService.getMagCardReader());
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            onRemoteFailure();
        }

        return null;
    }

    public Pinpad getPinpad(String transName) {
        try
        {
            if (this.deviceService == null) {
                return null;
            }
            return Pinpad.Stub.asInterface(this.deviceService.getPinpad(transName));
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            onRemoteFailure();
        }
        return null;
    }

    public void unbindService()
    {
        if (this.boundConnection != null) {
            // The handler is cleared only in this branch, so without a recorded binding any queued
            // ServiceAction retries stay pending.
            this.context.unbindService(this.boundConnection);
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    // Hook for subclasses, called whenever a remote call fails
    protected void onRemoteFailure(){

    }
}
