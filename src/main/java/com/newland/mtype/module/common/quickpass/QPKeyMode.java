package com.newland.mtype.module.common.quickpass;

/**
 * 非接卡密钥类型
 */
public enum QPKeyMode {
	KEYA_0X60,
	KEYB_0X61
}
