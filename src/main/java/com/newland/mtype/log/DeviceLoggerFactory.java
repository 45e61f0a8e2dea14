/*
 * Builds DeviceLogger instances that pass warn, info and error calls, with or without a throwable,
 * to android.util.Log under one fixed tag. The debug overloads write nothing.
 */
package com.newland.mtype.log;

import android.util.Log;

/** 
 * <p>Project: mtype - DeviceLoggerFactory</p>
 * 创建日志工具实例
 */
public class DeviceLoggerFactory {
	/** 
	 * 根据传入标签创建日志实例
	 * @param tag
	 * @return
	 */
	@SuppressWarnings("unused")
	public static final DeviceLogger getLogger(final String tag) {
		return new DeviceLogger() {

			// The tag is captured once per instance, so every message from this logger carries the
			// tag that was given to getLogger.
			private String logTag = tag;

			@Override
			public void warn(String info) {
				Log.w(logTag, info);
			}

			@Override
			public void warn(String info, Throwable exception) {
				Log.w(logTag, info, exception);
			}

			@Override
			public void info(String info, Throwable exception) {
				Log.i(logTag, info, exception);
			}

			@Override
			public void info(String info) {
				Log.i(logTag, info);
			}

			@Override
			public void error(String info) {
				Log.e(logTag, info);
			}

			@Override
			public void error(String info, Throwable exception) {
				Log.e(logTag, info, exception);
			}

			@Override
			public void debug(String info, Throwable exception) {

			}

			@Override
			public void debug(String info) {

			}
		};
	}

	/** 
	 * 根据传入的类名创建日志实例
	 * @param clazz
	 * @return
	 */
	public static final DeviceLogger getLogger(Class clazz) {
		// The fully qualified class name becomes the tag; for example, String.class gives
		// java.lang.String.
		return getLogger(clazz.getName());
	}
}
