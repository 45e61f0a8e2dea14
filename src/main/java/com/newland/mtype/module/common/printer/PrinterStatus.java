package com.newland.mtype.module.common.printer;

/**
 * 打印机状态
 */
public enum PrinterStatus {
	NORMAL,
	OUTOF_PAPER,
	BUSY,
	HEAT_LIMITED
}
