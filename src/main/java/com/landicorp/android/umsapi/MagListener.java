/*
 * Reports magnetic-stripe swipes and swipe errors to the driver's delegate. A successful swipe
 * becomes an MCR check-card result carrying the track fields, the driver's deviceId (refreshed
 * from this swipe) and authData. A failed swipe aborts the magnetic reader, cancels the pending
 * timeout, shows a retry message and reports BAD_SWIPE.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.dorsaza.api.listener.MagCardListener;

import java.util.Hashtable;

class MagListener extends MagCardListener {
    final NativeSwipeICCServiceDriver driver;

    MagListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    @Override
    protected void onCardIn(Bundle data) {
        // The abort runs before the magEnabled check, so it happens even when the swipe is not
        // reported.
        this.driver.abortCardReaderisMag();
        // A swipe is reported only when magEnabled is set. It cancels the pending timeout, and the
        // PAN goes under "maskedPAN" here, not "PAN".
        if (this.driver.magEnabled) {
            this.driver.mainHandler.cancelTask(this.driver.timeoutRunnable);
            // Hashtable rejects nulls, so every Bundle value read here must be present and
            // driver.authData must already be set.
            Hashtable<String, String> output = new Hashtable();
            output.put("trackKsn", data.getString("trackKsn"));
            output.put("maskedPAN", data.getString("PAN"));
            output.put("expiryDate", data.getString("expiryDate"));
            output.put("encTrack2Ex", data.getString("encTrack2Ex"));
            this.driver.deviceId = data.getString("deviceId");
            output.put("deviceId", this.driver.deviceId);
            output.put("authData", this.driver.authData);
            Log.i("option", "4serviceCode:" + data.getString("serviceCode"));
            output.put("serviceCode", data.getString("serviceCode"));
            this.driver.delegate.onReturnCheckCardResult(CheckCardResult.MCR, output);
        }
    }

    @Override
    protected void onMagCardError(int errorCode) {
        Log.d("[NativeSwipeICCServiceDriver]", "------------------------magListener.onError------------------------");
        // Unlike onCardIn, an error is reported whether or not magEnabled is set.
        this.driver.abortCardReaderisMag();
        this.driver.mainHandler.cancelTask(this.driver.timeoutRunnable);
        this.driver.delegate.onDisplayText("刷卡失败，请重试...");
        this.driver.delegate.onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, new Hashtable());
    }

    @Override
    protected void onTracksRead(boolean[] required, String[] trackData) {
    }
}
