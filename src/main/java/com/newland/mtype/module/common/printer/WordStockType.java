package com.newland.mtype.module.common.printer;

/**
 * 字库
 */
public enum WordStockType {
	GB2312,
	GB18030,
	ASCII
}
