/*
 * Stops the magnetic-stripe and contact card searches the driver started, leaving the contactless
 * reader untouched.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;
import android.util.Log;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class AbortMagCardReaderAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    AbortMagCardReaderAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        Log.d("[NativeSwipeICCServiceDriver]", "---------------------abortMagCardReader-------------------");
        // The enabled flag is cleared before abort, so it stays false even when abort throws a
        // RemoteException.
        if(this.driver.searchMag) {
            this.driver.magEnabled = false;
            this.getMagReader().abort();
        }

        // The contact reader is aborted here as well, whenever the driver searched it.
        if(this.driver.searchIcc) {
            this.driver.icEnabled = false;
            this.getIccReader("USERCARD").abort();
        }
    }
}
