/*
 * Holds one battery reading: a level kept as text plus charge and USB state codes. The constructor
 * sets all three at once and each setter replaces one value, with no checks on range or null.
 */
package com.newland.mtype.module.common.manage;

public class BatteryEntity {
    private String batteryLevel;
    private int  chargeState;
    private int usbState;

    public BatteryEntity(String batteryLevel, int chargeState, int usbState) {
        this.batteryLevel = batteryLevel;
        this.chargeState = chargeState;
        this.usbState = usbState;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getChargeState() {
        return chargeState;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    public int getUsbState() {
        return usbState;
    }

    public void setUsbState(int usbState) {
        this.usbState = usbState;
    }
}
