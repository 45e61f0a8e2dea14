package com.newland.mtype.module.common.iccard;

/**
 * IC卡类型
 */
public enum ICCardType {
	CPUCARD,
	AT24CXX,
	SLE44X2,
	SLE44X8
}
