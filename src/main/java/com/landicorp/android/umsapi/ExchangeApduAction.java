package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.landicorp.common.util.codec.ByteConverter;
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
    protected void execute(DeviceService ds) {
        // The apdu string is parsed as hex before sending. No result callback is made from here.
        this.getIccReader("USERCARD").startExchangeAPDU(0, ByteConverter.hexToBytes(this.apdu));
    }
}
