/*
 * Runtime field annotation describing how a command or response field is laid out and which
 * FieldParser class converts its value.
 */
package com.newland.mtypex.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 命令或应答的一个域。域按index顺序编码；fixLen大于0时恰为fixLen字节，否则为变长
 * （两字节大端长度加数据，最长maxLen）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CommandField {

	String name();

	int index();

	int maxLen();

	int fixLen() default 0;

	Class<? extends FieldParser> serializer();
}
