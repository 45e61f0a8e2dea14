/*
 * Holds twelve values reported by the reader, all as strings, with plain getters and setters that
 * neither check nor convert. Versions, battery level and the is-named capability flags all stay
 * text, so callers parse or compare them themselves. Every field is null until its setter runs; an
 * instance reaches callers through EmvL1CmdListener.onGetTerminalInfo.
 */
package com.chinaums.umsicc.api.param;

/**
 * 终端信息，由 getTermInfo 返回；各项都是设备上报的字符串。
 */
public class TermInfo {

    private String bootLoaderVersion;
    private String firmwareVersion;
    private String hardwareVersion;
    /**
     * Text, not a number: parse before comparing, since as strings "9" sorts after "10".
     */
    private String batteryLevel;
    /**
     * A String flag, not a boolean, so tests need a string comparison plus a null check for the
     * unset case.
     */
    private String isCharging;
    private String isUsbConnected;
    private String isSupportedTrack1;
    /**
     * Each track flag is a separate string; one being set says nothing about the others.
     */
    private String isSupportedTrack2;
    private String isSupportedTrack3;
    private String isOldDevice;
    private String isSupportedPINPad;
    private String isSupportedBluetooth;

    public String getBootLoaderVersion() {
        return bootLoaderVersion;
    }

    public void setBootLoaderVersion(String bootLoaderVersion) {
        this.bootLoaderVersion = bootLoaderVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * Returns the stored text or null; no conversion happens here, so parsing failures surface at
     * the caller.
     */
    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Returns the raw text; nothing here maps it to true or false.
     */
    public String getIsCharging() {
        return isCharging;
    }

    public void setIsCharging(String isCharging) {
        this.isCharging = isCharging;
    }

    public String getIsUsbConnected() {
        return isUsbConnected;
    }

    public void setIsUsbConnected(String isUsbConnected) {
        this.isUsbConnected = isUsbConnected;
    }

    public String getIsSupportedTrack1() {
        return isSupportedTrack1;
    }

    public void setIsSupportedTrack1(String isSupportedTrack1) {
        this.isSupportedTrack1 = isSupportedTrack1;
    }

    public String getIsSupportedTrack2() {
        return isSupportedTrack2;
    }

    public void setIsSupportedTrack2(String isSupportedTrack2) {
        this.isSupportedTrack2 = isSupportedTrack2;
    }

    public String getIsSupportedTrack3() {
        return isSupportedTrack3;
    }

    public void setIsSupportedTrack3(String isSupportedTrack3) {
        this.isSupportedTrack3 = isSupportedTrack3;
    }

    public String getIsOldDevice() {
        return isOldDevice;
    }

    public void setIsOldDevice(String isOldDevice) {
        this.isOldDevice = isOldDevice;
    }

    public String getIsSupportedPINPad() {
        return isSupportedPINPad;
    }

    public void setIsSupportedPINPad(String isSupportedPINPad) {
        this.isSupportedPINPad = isSupportedPINPad;
    }

    public String getIsSupportedBluetooth() {
        return isSupportedBluetooth;
    }

    public void setIsSupportedBluetooth(String isSupportedBluetooth) {
        this.isSupportedBluetooth = isSupportedBluetooth;
    }
}
