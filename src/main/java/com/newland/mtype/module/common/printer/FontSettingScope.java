package com.newland.mtype.module.common.printer;

/**
 * 字体设置范围
 */
public enum FontSettingScope {
	WIDTH,
	HEIGHT,
	WIDTH_AND_HEIGHT
}
