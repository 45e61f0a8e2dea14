package com.landicorp.liu.comm.api;

import android.bluetooth.BluetoothDevice;

import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.api.DeviceType;

/**
 * A Bluetooth device found by a search, handed to DeviceSearchListener.onDeviceFound.
 */
public class BluetoothDevices extends DeviceInfo
{
	public BluetoothDevices(BluetoothDevice device)
	{
		setDeviceType(DeviceType.BLUETOOTH);
		setName(device.getName());
		setAddress(device.getAddress());
	}
}
