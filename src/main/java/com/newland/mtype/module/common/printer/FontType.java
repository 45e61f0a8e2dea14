package com.newland.mtype.module.common.printer;

/**
 * 字体
 */
public enum FontType {
	NORMAL,
	DOUBLE,
	BOLD
}
