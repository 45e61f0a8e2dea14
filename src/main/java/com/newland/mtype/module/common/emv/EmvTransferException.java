package com.newland.mtype.module.common.emv;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.common.ExCode;

/**
 * EMV交易流程失败
 */
public class EmvTransferException extends DeviceRTException {

	public EmvTransferException(String msg) {
		super(ExCode.EMV_TRANSFER_FAILED, msg);
	}

	public EmvTransferException(String msg, Throwable cause) {
		super(ExCode.EMV_TRANSFER_FAILED, msg, cause);
	}
}
