/*
 * Converts a one-byte swipe response status to a SwipRespCode and back.
 */
package com.newland.me.command.parser;

import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.FieldParser;

/**
 * 刷卡响应状态域：一个字节与{@link SwipRespCode}之间的转换。
 */
public class SwipRespCodeFieldParser implements FieldParser {

	@Override
	public byte[] format(Object value, CommandField field) {
		// Sends the constant's own code rather than its ordinal. A null value sends 0.
		return new byte[] { value == null ? 0 : ((SwipRespCode) value).getCode() };
	}

	@Override
	public Object parse(byte[] data, CommandField field, Class<?> type) {
		// Empty data yields null instead of a code. Otherwise only the first byte is looked up
		// through SwipRespCode.valueOf.
		return data.length == 0 ? null : SwipRespCode.valueOf(data[0]);
	}
}
