/*
 * Chooses which manager CommManager.getInstance returns; anything other than AUDIOJACK means
 * Bluetooth.
 */
package com.landicorp.robert.comm.api;

/**
 * 终端支持的外围设备类型
 */
public enum DeviceType
{
    AUDIOJACK, BLUETOOTH
}
