/*
 * Logging contract with debug, info, warn and error levels, each taking a message and optionally a
 * Throwable.
 */
package com.newland.umsswipe.impl;

/**
 * 自定义日志管理器接口
 *
 */
public interface MyDeviceLogger {
	void debug(String message);
	void debug(String message, Throwable t);
	void error(String message, Throwable t);
	void error(String message);
	void info(String message);
	void info(String message, Throwable t);
	void warn(String message);
	void warn(String message, Throwable t);
}
