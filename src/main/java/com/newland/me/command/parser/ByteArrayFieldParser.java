/*
 * Passes byte-array fields through unchanged in both directions. A null value is sent as an empty
 * array.
 */
package com.newland.me.command.parser;

import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.FieldParser;

/**
 * 字节数组域，原样收发。
 */
public class ByteArrayFieldParser implements FieldParser {

	@Override
	public byte[] format(Object value, CommandField field) {
		// The caller's own array is returned, not a copy, so changes made to it before sending
		// show up on the wire.
		return value == null ? new byte[0] : (byte[]) value;
	}

	@Override
	public Object parse(byte[] data, CommandField field, Class<?> type) {
		return data;
	}
}
