/*
 * Marks a command class with its two-byte instruction code and the Response class the device's
 * reply is parsed into.
 */
package com.newland.mtypex.command;

import com.newland.mtypex.protocol.Response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 命令实体：两字节指令码，以及设备应答解析成的类。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandEntity {

	byte[] code();

	Class<? extends Response> responseClass();
}
