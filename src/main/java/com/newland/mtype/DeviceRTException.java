package com.newland.mtype;

/**
 * 设备调用的运行时异常，带错误码（见{@link com.newland.mtype.common.ExCode}）。
 */
public class DeviceRTException extends RuntimeException {

	private final int code;

	public DeviceRTException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public DeviceRTException(int code, String msg, Throwable cause) {
		super(msg, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
