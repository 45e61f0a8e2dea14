package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

/**
 * 密码输入结束事件：成功时带加密的密码、KSN与密码长度。
 */
public class PinInputFinishedEvent extends AbstractProcessDeviceEvent {

	private static final String NAME = "PinInputFinishedEvent";

	private byte[] encrypPin;
	private byte[] ksn;
	private int pinLength;

	/**
	 * 用户取消
	 */
	public PinInputFinishedEvent() {
		super(NAME, ProcessState.USER_CANCELED, null);
	}

	/**
	 * 输入失败
	 */
	public PinInputFinishedEvent(Exception e) {
		super(NAME, ProcessState.FAILED, e);
	}

	public PinInputFinishedEvent(byte[] encrypPin, byte[] ksn, int pinLength) {
		super(NAME, ProcessState.SUCCESS, null);
		this.encrypPin = encrypPin;
		this.ksn = ksn;
		this.pinLength = pinLength;
	}

	public byte[] getEncrypPin() {
		return encrypPin;
	}

	public byte[] getKsn() {
		return ksn;
	}

	public int getPinLength() {
		return pinLength;
	}
}
