package com.newland.mtype.conn;

/** 
 * 设备连接类型
 */
public enum DeviceConnType {
	/** 
	 * 音频
	 */
	AUDIOINOUT_V100,
	/** 
	 * 蓝牙
	 */
	BLUETOOTH_V100,
	/** 
	 * USB
	 */
	USB_V100,
	/** 
	 * 自定义
	 */
	SELFDEFINED

}
