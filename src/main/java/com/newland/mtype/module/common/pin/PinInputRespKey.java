package com.newland.mtype.module.common.pin;

/**
 * 密码输入结束时的按键
 */
public enum PinInputRespKey {
	ENSURE,
	CANCEL,
	TIMEOUT
}
