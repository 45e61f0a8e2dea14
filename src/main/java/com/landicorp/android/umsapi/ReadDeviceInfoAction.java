/*
 * Reads the device info Bundle from the service and rebuilds it as a Hashtable of strings for the
 * delegate, covering identity, versions, battery and capability flags.
 */
package com.landicorp.android.umsapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

import java.util.Hashtable;

class ReadDeviceInfoAction extends ServiceAction {
    final NativeSwipeICCServiceDriver driver;

    ReadDeviceInfoAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        Bundle deviceInfo = ds.getDeviceInfo();
        // Every value is a String: the four text fields are copied as they are, while numbers and
        // booleans are turned into text.
        Hashtable info = new Hashtable();
        // Hashtable throws NullPointerException on a null value, so the Bundle must hold serialNo,
        // bootLoaderVersion, firmwareVersion and hardwareType.
        info.put("serialNo", deviceInfo.getString("serialNo"));
        info.put("bootLoaderVersion", deviceInfo.getString("bootLoaderVersion"));
        info.put("firmwareVersion", deviceInfo.getString("firmwareVersion"));
        info.put("hardwareType", deviceInfo.getString("hardwareType"));
        // A missing batteryLevel becomes "0", and a level of 80 becomes "80".
        info.put("batteryLevel", deviceInfo.getInt("batteryLevel", 0) + "");
        // getBoolean returns false for a missing key, so each flag is "true" or "false", and an
        // absent one reads as "false".
        info.put("isCharging", deviceInfo.getBoolean("isCharging") + "");
        info.put("isUsbConnected", deviceInfo.getBoolean("isUsbConnected") + "");
        info.put("isSupportedTrack1", deviceInfo.getBoolean("isSupportedTrack1") + "");
        info.put("isSupportedTrack2", deviceInfo.getBoolean("isSupportedTrack2") + "");
        info.put("isSupportedTrack3", deviceInfo.getBoolean("isSupportedTrack3") + "");
        info.put("isOldDevice", deviceInfo.getBoolean("isOldDevice") + "");
        info.put("isSupportedPINPad", deviceInfo.getBoolean("isSupportedPINPad") + "");
        info.put("isSupportedBluetooth", deviceInfo.getBoolean("isSupportedBluetooth") + "");
        info.put("isSupportedLCD", deviceInfo.getBoolean("isSupportedLCD") + "");
        info.put("isSupportedContactless", deviceInfo.getBoolean("isSupportedContactless") + "");
        info.put("isSupportedIC", deviceInfo.getBoolean("isSupportedIC") + "");
        info.put("isAIDLoaded", deviceInfo.getBoolean("isAIDLoaded") + "");
        info.put("isRIDLoaded", deviceInfo.getBoolean("isRIDLoaded") + "");
        info.put("isSupportedPrinter", deviceInfo.getBoolean("isSupportedPrinter") + "");
        // The delegate receives the table only after all nineteen keys are filled.
        this.driver.delegate.onReturnDeviceInfo(info);
    }
}
