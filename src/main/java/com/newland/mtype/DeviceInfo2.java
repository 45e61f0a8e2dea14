/*
 * Extended device identity, handed back as it is by SecurityModuleImpl.getDeviceInfo2. It adds
 * bootloader version, CSN, KSN, product and vendor ids, a custom serial and flags for each
 * supported peripheral.
 */
package com.newland.mtype;

public interface DeviceInfo2 {

    String getBootLoaderVersion();

    String getSN();

    boolean isFactoryModel();

    String getFirmwareVer();

    String getUdid();

    String getAppVer();

    String getCSN();

    String getKSN();

    /**
     * Gives the product as a DeviceType value, while getPIDNums gives the raw id bytes.
     */
    DeviceType getPID();

    byte[] getPIDNums();

    String getVID();

    String getCustomSN();

    //外设能力支持标志

    boolean isSupportAudio();

    boolean isSupportBlueTooth();

    boolean isSupportUSB();

    boolean isSupportMagCard();

    boolean isSupportICCard();

    boolean isSupportQuickPass();

    boolean isSupportPrint();

    boolean isSupportLCD();
}
