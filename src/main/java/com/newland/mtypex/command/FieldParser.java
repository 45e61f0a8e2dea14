package com.newland.mtypex.command;

/**
 * 域的序列化器：域值与字节之间的转换。实现类须有无参构造。
 */
public interface FieldParser {

	/**
	 * @param value 域值，可能为null
	 * @return 域的字节（定长域由编解码器补足或截断为fixLen）
	 */
	byte[] format(Object value, CommandField field);

	/**
	 * @param data 域的字节
	 * @param type 域的声明类型
	 * @return 域值
	 */
	Object parse(byte[] data, CommandField field, Class<?> type);
}
