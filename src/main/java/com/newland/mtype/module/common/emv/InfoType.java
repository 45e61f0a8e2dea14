package com.newland.mtype.module.common.emv;

/**
 * 交易信息类型
 */
public enum InfoType {
	LastReverselInfo,
	LastTransInfo
}
