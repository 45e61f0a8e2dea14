/*
 * Sends one APDU, given as a hex string, to the contact card reader. The call only starts the
 * exchange, and this action sends no delegate callback.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.landicorp.robert.comm.util.ConvertUtil;
import com.dorsaza.api.aidl.DeviceService;

class ExchangeApduAction extends ServiceAction {
    private final String apdu;
    final NativeSwipeICCServiceDriver driver;

    ExchangeApduAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder, String apdu) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
        this.apdu = apdu;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        // The APDU text is converted with hexToBytes before the exchange starts.
        this.getIccReader("USERCARD").startExchangeAPDU(0, ConvertUtil.hexToBytes(this.apdu));
    }
}
