package com.newland.mtype.module.common.pin;

/**
 * Chosen per call to PinInput.calcMac. The constants carry no codes, so reordering them changes
 * ordinal().
 */
public enum MacAlgorithm {
	/**
	 * 计算MAC方式 X9.9
	 * */
	MAC_X99,
	/**
	 * 计算MAC方式 X9.19
	 */
	MAC_X919,
	 /**
	 * 计算MAC方式 电子密码簿
	 */
	MAC_ECB,
	/**计算MAC方式
	 */
	MAC_9606
}
