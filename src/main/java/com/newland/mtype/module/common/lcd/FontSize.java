package com.newland.mtype.module.common.lcd;

/**
 * 字体大小
 */
public enum FontSize {
	SMALL,
	MEDIUM,
	LARGE
}
