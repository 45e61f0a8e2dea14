/*
 * Powers down the contact card reader and reports the result to the delegate.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class PowerOffIccAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    PowerOffIccAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        this.getIccReader("USERCARD").powerDown();
        // The result is always true once powerDown returns; a RemoteException from it skips the
        // callback.
        this.driver.delegate.onReturnPowerOffIccResult(true);
    }
}
