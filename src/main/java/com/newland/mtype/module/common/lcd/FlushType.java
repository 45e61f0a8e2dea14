package com.newland.mtype.module.common.lcd;

/**
 * 刷新方式
 */
public enum FlushType {
	AUTO,
	MANUAL
}
