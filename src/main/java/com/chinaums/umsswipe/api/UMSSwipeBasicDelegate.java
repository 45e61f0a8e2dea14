/*
 * Callbacks the caller implements for UMSSwipeBasic: link events, errors, prompts and result
 * callbacks for the query methods, with device data passed as Hashtable maps of strings.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * {@link UMSSwipeBasic} 的回调，由调用方实现。
 */
public interface UMSSwipeBasicDelegate {

    void onDeviceConnected();

    void onDeviceDisconnected();

    void onNoDeviceDetected();

    void onBatteryLow(UMSSwipeBasic.BatteryStatus status);

    void onError(UMSSwipeBasic.ErrorCode code, String message);

    void onDisplayText(String text);

    void onWaitingForCard();

    void onReturnCheckDeviceResult(boolean present);

    /**
     * Hashtable holds no null keys or values, so an absent item shows up as a missing entry, never
     * as a null value.
     */
    void onReturnDeviceInfo(Hashtable<String, String> info);

    void onReturnKsn(Hashtable<String, String> ksn);

    void onReturnAuthenticateDeviceResult(String authData, String deviceId);

    /**
     * Answer to checkCard.
     */
    void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> data);

    void onReturnPAN(String pan);

    void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinKsn, String encPin);

    void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result);

    void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress);
}
