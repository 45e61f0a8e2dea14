package com.newland.mtype.module.common.lcd;

/**
 * 显示类型
 */
public enum DispType {
	NORMAL,
	REVERSE
}
