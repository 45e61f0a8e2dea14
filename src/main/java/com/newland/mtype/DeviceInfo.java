/*
 * Read-only basic device identity: serial number, factory flag, firmware and app versions, and a
 * device id.
 */
package com.newland.mtype;

public interface DeviceInfo {

    String getSN();

    boolean isFactoryModel();

    String getFirmwareVer();

    String getUdid();

    String getAppVer();
}
