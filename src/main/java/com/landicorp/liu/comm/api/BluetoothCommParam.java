package com.landicorp.liu.comm.api;

/**
 * Bluetooth link parameters per phone model, saved and loaded by CommParamLoader through the
 * XCP_ accessors: the RFCOMM socket method (1 insecure by service record, 2 insecure by channel,
 * 3 by service record), the sleep before connect in ms, and whether the device needs pairing.
 */
public class BluetoothCommParam implements Cloneable
{
	private short rfCommMethod;
	private short sleepTime;
	private short needPair;

	public BluetoothCommParam()
	{
		rfCommMethod = 3;
		sleepTime = 1000;
		needPair = 1;
	}

	public BluetoothCommParam(short rfCommMethod, short sleepTime, short needPair)
	{
		this.rfCommMethod = rfCommMethod;
		this.sleepTime = sleepTime;
		this.needPair = needPair;
	}

	public short XCP_getRfCommMethod() {
		return rfCommMethod;
	}

	public void XCP_setRfCommMethod(short rfCommMethod) {
		this.rfCommMethod = rfCommMethod;
	}

	public short XCP_getSleepTime() {
		return sleepTime;
	}

	public void XCP_setSleepTime(short sleepTime) {
		this.sleepTime = sleepTime;
	}

	public short XCP_getNeedPair() {
		return needPair;
	}

	public void XCP_setNeedPair(short needPair) {
		this.needPair = needPair;
	}

	@Override
	public String toString() {
		return super.toString() + " { rfCommMethod = " + rfCommMethod + " sleepTime = " + sleepTime
				+ " needPair = " + needPair + " } ";
	}

	@Override
	public BluetoothCommParam clone() {
		try {
			return (BluetoothCommParam) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
