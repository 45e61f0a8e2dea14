package com.newland.mtype.module.common.manage;

/**
 * 个人化状态
 */
public enum PersonalizationState {
	NOT_PERSONALIZED,
	PERSONALIZED
}
