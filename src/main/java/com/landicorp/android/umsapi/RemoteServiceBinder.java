/*
 * Binds to the remote device service. On a remote failure, it runs the base handling first and
 * then lets the driver react through onRemoteException.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;

import com.landicorp.android.umsapi.service.ServiceBinder;

class RemoteServiceBinder extends ServiceBinder {
    final NativeSwipeICCServiceDriver driver;

    RemoteServiceBinder(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, Context context, Intent intent) {
        super(context, intent);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void onRemoteFailure() {
        super.onRemoteFailure();
        this.driver.onRemoteException();
    }
}
