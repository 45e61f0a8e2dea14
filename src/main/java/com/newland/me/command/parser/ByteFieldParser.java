/*
 * Converts a single Byte value to one byte and back.
 */
package com.newland.me.command.parser;

import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.FieldParser;

/**
 * 单字节域
 */
public class ByteFieldParser implements FieldParser {

	@Override
	public byte[] format(Object value, CommandField field) {
		// A null value sends 0. Any value that is not a Byte throws ClassCastException.
		return new byte[] { value == null ? 0 : (Byte) value };
	}

	@Override
	public Object parse(byte[] data, CommandField field, Class<?> type) {
		// Empty input gives 0, and any bytes after the first are ignored.
		return data.length == 0 ? (byte) 0 : data[0];
	}
}
