/*
 * Sends text and a page count to the device printer. The action only starts printing and sends no
 * delegate callback.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class StartPrintAction extends ServiceAction {
    private final String content;
    private final int pageCount;
    final NativeSwipeICCServiceDriver driver;

    StartPrintAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder, String content, int pageCount) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
        this.content = content;
        this.pageCount = pageCount;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        // content and pageCount go to startPrint as intent extras under those key names; nothing
        // checks the count, so 0 or a negative value is passed on as given.
        this.getPrinter().startPrint(new Intent().putExtra("content", this.content).putExtra("pageCount", this.pageCount));
    }
}
