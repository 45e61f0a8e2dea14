package com.newland.mtype;

import com.newland.mtype.common.ExCode;

/**
 * 设备应答了非成功的状态码。状态码见{@link #getNativeCode()}，消息中含"nativeCode:NN"。
 */
public class DeviceInvokeException extends DeviceRTException {

	private final String nativeCode;

	public DeviceInvokeException(String nativeCode, String msg) {
		super(ExCode.DEVICE_INVOKE_FAILED, msg + ",nativeCode:" + nativeCode);
		this.nativeCode = nativeCode;
	}

	public String getNativeCode() {
		return nativeCode;
	}
}
