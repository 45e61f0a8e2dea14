package com.newland.mtype.module.common.swiper;

/**
 * 刷卡响应状态，设备以一个字节给出。
 */
public enum SwipRespCode {
	SUCCESS((byte) 0x00),
	SWIP_FAILED((byte) 0x01),
	SWIP_TIMEOUT((byte) 0x02),
	USER_CANCELED((byte) 0x03);

	private final byte code;

	SwipRespCode(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	/**
	 * @return 该字节对应的状态，未知字节为null
	 */
	public static SwipRespCode valueOf(byte code) {
		for (SwipRespCode c : values()) {
			if (c.code == code) {
				return c;
			}
		}
		return null;
	}
}
