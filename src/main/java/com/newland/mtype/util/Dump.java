package com.newland.mtype.util;

/**
 * 十六进制转储，用于日志。
 */
public class Dump {

	public static String getHexDump(byte[] data) {
		if (data == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(i % 16 == 0 ? '\n' : ' ');
			}
			sb.append(String.format("%02X", data[i] & 0xff));
		}
		return sb.toString();
	}
}
