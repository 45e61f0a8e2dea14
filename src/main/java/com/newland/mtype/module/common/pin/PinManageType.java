package com.newland.mtype.module.common.pin;

/**
 * 密码管理方式
 */
public enum PinManageType {
	FIXED,
	MKSK,
	DUKPT
}
