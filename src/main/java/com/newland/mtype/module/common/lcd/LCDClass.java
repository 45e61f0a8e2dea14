package com.newland.mtype.module.common.lcd;

/**
 * 屏幕类型
 */
public enum LCDClass {
	BLACK_WHITE,
	COLOR
}
