/*
 * Claims connection parameters of type USB_V100 so this connection type is chosen for them, then
 * refuses to connect by throwing DeviceRTException with NOT_SUPPORTED_CONNECTOR_TYPE.
 */
package com.newland.mtypex.usb;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.common.ExCode;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtypex.connection.StreamDeviceConnection;
import com.newland.mtypex.core.DeviceConnContext;

/**
 * USB连接方式：本驱动不支持USB连接，连接时拒绝。
 */
public class UsbConnType extends com.newland.mtypex.core.DeviceConnType {

	public UsbConnType(DeviceConnContext connContext) {
		super(connContext);
	}

	@Override
	public boolean supports(DeviceConnParams params) {
		// Matches on the connect type alone; no other parameter is checked.
		return params.getConnectType() == DeviceConnType.USB_V100;
	}

	@Override
	public StreamDeviceConnection connect(DeviceConnParams params) {
		// Always throws, so no StreamDeviceConnection is ever returned.
		throw new DeviceRTException(ExCode.NOT_SUPPORTED_CONNECTOR_TYPE, "usb connection is not supported");
	}
}
