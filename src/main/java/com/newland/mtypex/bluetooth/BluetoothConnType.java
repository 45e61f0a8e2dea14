/*
 * Opens a Bluetooth serial link to the device at the address in the params and wraps its streams
 * in a StreamDeviceConnection with a frame codec. supports must return true before connect is
 * called, since connect casts the params without checking.
 */
package com.newland.mtypex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.common.ExCode;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtypex.connection.StreamDeviceConnection;
import com.newland.mtypex.core.DeviceConnContext;
import com.newland.mtypex.protocol.FrameMessageCodec;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙串口（SPP）连接方式
 */
public class BluetoothConnType extends com.newland.mtypex.core.DeviceConnType {

	/** 蓝牙串口服务的标准UUID */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public BluetoothConnType(DeviceConnContext connContext) {
		super(connContext);
	}

	@Override
	public boolean supports(DeviceConnParams params) {
		// Both checks are needed: the type tag alone does not guarantee the class that connect
		// casts to.
		return params.getConnectType() == DeviceConnType.BLUETOOTH_V100 && params instanceof BlueToothV100ConnParams;
	}

	@Override
	public StreamDeviceConnection connect(DeviceConnParams params) throws IOException {
		BlueToothV100ConnParams bt = (BlueToothV100ConnParams) params;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new DeviceRTException(ExCode.NOT_SUPPORTED_CONNECTOR_TYPE, "bluetooth not available");
		}
		BluetoothDevice device = adapter.getRemoteDevice(bt.getBtAddr());
		BluetoothSocket socket = bt.isUsingInsecure() ? device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
				: device.createRfcommSocketToServiceRecord(SPP_UUID);
		// socket.connect blocks; if it fails, the socket is closed before the IOException is
		// rethrown. On success the socket becomes the connection's link, so closing the connection
		// closes it.
		try {
			socket.connect();
			return new StreamDeviceConnection(new FrameMessageCodec(), socket.getInputStream(),
					socket.getOutputStream(), socket);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
	}
}
