/*
 * Holds the command code and data of an unsolicited message as the given arrays, without copying
 * them.
 */
package com.newland.mtypex.protocol.reply;

/**
 * 设备主动上送、与当前会话无关的消息：指令码与数据。
 */
public class Reply {

	private final byte[] code;
	private final byte[] data;

	public Reply(byte[] code, byte[] data) {
		this.code = code;
		this.data = data;
	}

	public byte[] getCode() {
		return code;
	}
}
