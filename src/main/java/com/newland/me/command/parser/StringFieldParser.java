/*
 * Converts text fields to GBK bytes and back.
 */
package com.newland.me.command.parser;

import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.FieldParser;

import java.nio.charset.Charset;

/**
 * 文本域，GBK编码（提示信息含中文）。解析时去掉定长补足的尾部0字节。
 */
public class StringFieldParser implements FieldParser {

	private static final Charset GBK = Charset.forName("GBK");

	@Override
	public byte[] format(Object value, CommandField field) {
		// A null value sends an empty field, and no padding is added here.
		return value == null ? new byte[0] : ((String) value).getBytes(GBK);
	}

	@Override
	public Object parse(byte[] data, CommandField field, Class<?> type) {
		int len = data.length;
		// Only trailing zeros are trimmed. The bytes 41 42 00 00 give len 2 and the string "AB", a
		// zero inside the text is kept, and all-zero input gives an empty string.
		while (len > 0 && data[len - 1] == 0) {
			len--;
		}
		return new String(data, 0, len, GBK);
	}
}
