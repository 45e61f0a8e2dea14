package com.newland.mtype;

import com.newland.mtype.common.ExCode;

/**
 * 设备在限定时间内没有应答。
 */
public class ProcessTimeoutException extends DeviceRTException {

	public ProcessTimeoutException(String msg) {
		super(ExCode.PROCESS_TIMEOUT, msg);
	}
}
