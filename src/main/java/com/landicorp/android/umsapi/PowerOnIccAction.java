/*
 * Powers up the contact card and passes the outcome to the delegate, along with the ksn, ATR and
 * ATR length the reader wrote into the intent.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.ICCardReader;

class PowerOnIccAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    PowerOnIccAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        boolean poweredUp;
        ICCardReader reader = this.getIccReader("USERCARD");
        Intent intent = new Intent();
        // The callback is sent whether or not powerUp succeeds. Any extra the reader did not set
        // arrives as null, or as -1 for atrLength.
        if(reader.powerUp(intent)) {
            poweredUp = true;
        }
        else {
            poweredUp = false;
        }

        this.driver.delegate.onReturnPowerOnIccResult(poweredUp, intent.getStringExtra("ksn"), intent.getStringExtra("atr"), intent.getIntExtra("atrLength", -1));
    }
}
