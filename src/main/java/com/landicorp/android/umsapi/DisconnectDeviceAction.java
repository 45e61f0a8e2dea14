/*
 * Logs the driver out of the device service and then reports the disconnect to the delegate.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class DisconnectDeviceAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    DisconnectDeviceAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        // Logout runs first; if it throws a RemoteException, onDeviceDisconnected is never called.
        this.driver.logoutService(ds);
        this.driver.delegate.onDeviceDisconnected();
    }
}
