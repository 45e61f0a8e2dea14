package com.newland.mtype.module.common.printer;

/**
 * 走纸方式
 */
public enum ThrowType {
	BY_LINE,
	BY_PIXEL
}
