package com.newland.mtype.module.common.printer;

/**
 * 字体作用的文字类型
 */
public enum LiteralType {
	CHINESE,
	WESTERN
}
