package com.newland.mtype.module.common.manage;

/**
 * 升级结果
 */
public enum UpdateAppRespCode {
	SUCCESS,
	FAILED,
	CHECK_FAILED
}
