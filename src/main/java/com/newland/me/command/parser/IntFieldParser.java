/*
 * Converts Number values to the byte form ISOUtils produces and back, taking the width from the
 * field's annotation.
 */
package com.newland.me.command.parser;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.FieldParser;

/**
 * 整数域：大端无符号，定长域为fixLen字节，变长域为4字节。
 */
public class IntFieldParser implements FieldParser {

	@Override
	public byte[] format(Object value, CommandField field) {
		// Any Number is accepted through intValue(), so a long is narrowed to int first, and null
		// sends 0.
		int v = value == null ? 0 : ((Number) value).intValue();
		// For example, a field with fixLen 2 gets two bytes, while a variable field with fixLen 0
		// falls back to four.
		return ISOUtils.intToBytes(v, field.fixLen() > 0 ? field.fixLen() : 4, true);
	}

	@Override
	public Object parse(byte[] data, CommandField field, Class<?> type) {
		// Decodes the whole slice it is given, whatever its length.
		return ISOUtils.bytesToInt(data, 0, data.length, true);
	}
}
