/*
 * Base for transports such as BluetoothConnType; each subclass pairs a supports test with a
 * connect that must only receive params the test accepted.
 */
package com.newland.mtypex.core;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtypex.connection.StreamDeviceConnection;

/**
 * 一种连接方式：判断能否服务给定的连接参数，并建立连接。
 */
public abstract class DeviceConnType {

	private final DeviceConnContext connContext;

	protected DeviceConnType(DeviceConnContext connContext) {
		this.connContext = connContext;
	}

	public abstract boolean supports(DeviceConnParams params);

	public abstract StreamDeviceConnection connect(DeviceConnParams params) throws Exception;
}
