package com.newland.mtype.module.common.swiper;

/**
 * 磁道数据加密时的填充方式
 */
public enum TrackSecurityPaddingType {
	NONE,
	PADDING_F,
	PADDING_0
}
