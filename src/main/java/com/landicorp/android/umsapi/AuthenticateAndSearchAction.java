/*
 * Authenticates the terminal with the given key and saves the returned authData on the driver. It
 * then starts a search on each reader kind the driver enabled and tells the delegate to wait for a
 * card.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

class AuthenticateAndSearchAction extends ServiceAction {
    private final String key;
    private final String orderId;
    private final String trackRandom;
    final NativeSwipeICCServiceDriver driver;

    /**
     * key goes to authenticateDevice; orderId and trackRandom only travel in the search intent.
     */
    AuthenticateAndSearchAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder, String key, String orderId, String trackRandom) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
        this.key = key;
        this.orderId = orderId;
        this.trackRandom = trackRandom;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        Bundle result = ds.authenticateDevice(this.key);
        // On failure, authData and searchIntent keep their values from the previous call.
        if(result == null) {
            this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "设备调用流程异常");
            return;
        }

        this.driver.authData = result.getString("authData");
        // A fresh search intent is built and kept on the driver, and every started reader gets
        // this same instance carrying orderId and trackRandom.
        this.driver.searchIntent = new Intent().putExtra("orderId", this.orderId).putExtra("trackRandom", this.trackRandom);
        // Mag, contact and contactless searches start in that order, and onWaitingForCard fires
        // even if no search flag is set.
        if(this.driver.searchMag) {
            this.getMagReader().startSearch(this.driver.searchIntent);
        }

        if(this.driver.searchIcc) {
            this.getIccReader("USERCARD").startSearch(this.driver.searchIntent);
        }

        if(this.driver.searchRf) {
            this.getRfReader("USERCARD").startSearch(this.driver.searchIntent);
        }

        this.driver.delegate.onWaitingForCard();
    }
}
