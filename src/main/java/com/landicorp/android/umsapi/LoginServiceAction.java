/*
 * Runs the driver's loginService with the device service this action is given, adding no checks or
 * callbacks of its own. RestartSessionAction pairs the same call with a logout.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class LoginServiceAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    LoginServiceAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        this.driver.loginService(ds);
    }
}
