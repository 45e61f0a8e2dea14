package com.newland.mtype.module.common.pin;

/**
 * 标准密码输入结束事件：与PinInputEvent相同，只是事件名不同。
 */
public class PinInputFinishedEvent extends PinInputEvent {

	/**
	 * 用户取消
	 */
	public PinInputFinishedEvent() {
		super();
	}

	/**
	 * 输入失败
	 */
	public PinInputFinishedEvent(Exception e) {
		super(e);
	}

	public PinInputFinishedEvent(byte[] encrypPin, byte[] ksn, int pinLength) {
		super(encrypPin, ksn, pinLength);
	}

	@Override
	public String getEventName() {
		return "PinInputFinishedEvent";
	}
}
