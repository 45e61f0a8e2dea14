/*
 * Stops any contactless and contact card searches the driver started, clearing the matching
 * enabled flags on the shared driver before each reader's abort call. The magnetic reader is left
 * running.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;
import android.util.Log;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class AbortCardReadersAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    AbortCardReadersAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        Log.d("[NativeSwipeICCServiceDriver]", "---------------------abortRFCardReader------abortICCCardReader-------------");
        // Only readers named in the driver's search flags are touched, so a reader that was never
        // started is not aborted.
        if(this.driver.searchRf) {
            this.driver.rfEnabled = false;
            this.getRfReader("USERCARD").abort();
        }

        if(this.driver.searchIcc) {
            this.driver.icEnabled = false;
            this.getIccReader("USERCARD").abort();
        }
    }
}
