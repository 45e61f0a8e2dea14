package com.landicorp.android.umsapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

import java.util.Hashtable;

class ReadKsnAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    ReadKsnAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        Bundle ksn = ds.getKsn();
        // A null Bundle means the terminal has not logged in to the master; only the error fires
        // and deviceId is left unchanged.
        if(ksn == null) {
            this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "终端未登录主控");
            return;
        }

        Hashtable ksnInfo = new Hashtable();
        // deviceId is replaced with the returned one before the callback. All four values
        // must be non-null, because Hashtable rejects nulls.
        this.driver.deviceId = ksn.getString("deviceId");
        ksnInfo.put("deviceId", this.driver.deviceId);
        ksnInfo.put("trackKsn", ksn.getString("trackKsn"));
        ksnInfo.put("pbocKsn", ksn.getString("pbocKsn"));
        ksnInfo.put("pinKsn", ksn.getString("pinKsn"));
        this.driver.delegate.onReturnKsn(ksnInfo);
    }
}
