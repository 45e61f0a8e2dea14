package com.newland.umsswipe.impl;

/**
 * Tag values for the reversal flag, order id and reversal count, plus the inner Bluetooth connection
 * states.
 */
public class TagConstent {
	/*
	 * 标识符
	 */
	public static final int RESERVEL_FLAG = 0x9F02;
	/**
	 * 交易流水号
	 */
	public static final int ORDER_ID = 0x9F03;
	/**
	 * 冲正次数
	 */
	public static final int RESERVEL_COUNT = 0x9F04;

	public enum BTDeviceInnerState {

		/**
		 * 已连接到指定的蓝牙设备
		 */
		STATE_CONNECTED,

		/**
		 * 底层蓝牙模块可用，但还没有连接到指定的蓝牙设备
		 */
		STATE_DISCONNECTED,
	}
}
