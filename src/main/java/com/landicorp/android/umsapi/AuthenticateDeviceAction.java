/*
 * Authenticates the terminal with a key and passes the returned authData and deviceId to the
 * delegate, storing nothing on the driver.
 */
package com.landicorp.android.umsapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class AuthenticateDeviceAction extends ServiceAction {
    private final String key;
    final NativeSwipeICCServiceDriver driver;

    AuthenticateDeviceAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder, String key) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
        this.key = key;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        Bundle result = ds.authenticateDevice(this.key);
        // A null Bundle is reported as the device not being logged in to the master, and no result
        // callback follows.
        if(result == null) {
            this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "设备未登录主控");
            return;
        }

        this.driver.delegate.onReturnAuthenticateDeviceResult(result.getString("authData"), result.getString("deviceId"));
    }
}
