/*
 * Holds the Bluetooth address and socket security choice that BluetoothConnType reads when it
 * opens an RFCOMM link.
 */
package com.newland.mtypex.bluetooth;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

/**
 * 蓝牙连接参数：设备地址，以及是否使用不加密的RFCOMM连接。
 */
public class BlueToothV100ConnParams implements DeviceConnParams {

	private final String btAddr;
	/**
	 * False by default, so connect opens a secure RFCOMM socket unless this is set.
	 */
	private boolean usingInsecure = false;

	public BlueToothV100ConnParams(String btAddr) {
		this.btAddr = btAddr;
	}

	public String getBtAddr() {
		return btAddr;
	}

	public boolean isUsingInsecure() {
		return usingInsecure;
	}

	public void setUsingInsecure(boolean usingInsecure) {
		this.usingInsecure = usingInsecure;
	}

	@Override
	public DeviceConnType getConnectType() {
		return DeviceConnType.BLUETOOTH_V100;
	}
}
