/*
 * Starts online PIN entry on the pin reader named IPP, using the order and track values stored on
 * the driver.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class RequestOnlinePinAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    RequestOnlinePinAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        // orderId and trackRandom come from driver fields, so they must be set beforehand, and
        // pinKeyId is always 0. A true return ends the action with no callback; only false reports
        // the start failure.
        if(this.getPinReader("IPP").requestOnlinePin(new Intent().putExtra("orderId", this.driver.orderId).putExtra("trackRandom", this.driver.trackRandom).putExtra("pinKeyId", 0))) {
            return;
        }

        this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "PIN输入启动失败");
    }
}
