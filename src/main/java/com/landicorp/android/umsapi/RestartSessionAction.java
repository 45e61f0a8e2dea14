/*
 * Restarts the device session by logging out and back in, then confirms the current EMV
 * transaction if a handler exists.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class RestartSessionAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    RestartSessionAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        this.driver.logoutService(ds);
        this.driver.loginService(ds);
        // With no EMV handler on the driver, only the logout and login happen.
        if(this.driver.emvHandler != null) {
            this.driver.emvHandler.confirmTransaction();
        }
    }
}
