/*
 * Builds Android-backed loggers that send each level to the matching android.util.Log call under a
 * fixed tag. The tag is the given name or a class's full name. Debug output is written only while
 * LogModel.isDebugEnabled is true, and that flag is read on every call.
 */
package com.newland.umsswipe.impl;

import android.util.Log;

/**
 * 自定义日志管理器工厂
 * 
 *
 */
public class DeviceLoggerFactory {
	public static final MyDeviceLogger getLogger(final String name){
			return new MyDeviceLogger() {
				
				private String tag = name;
				
				@Override
				public void warn(String message) {
					Log.w(tag, message);
				}
				
				@Override
				public void warn(String message, Throwable t) {
					Log.w(tag, message, t);
				}
				
				@Override
				public void info(String message, Throwable t) {
					Log.i(tag, message, t);
				}
				
				@Override
				public void info(String message) {
					Log.i(tag, message);
				}
				
				@Override
				public void error(String message) {
					Log.e(tag, message);
				}
				
				@Override
				public void error(String message, Throwable t) {
					Log.e(tag, message, t);
				}
				
				@Override
				public void debug(String message, Throwable t) {
					// The flag is checked per call, so changing LogModel.isDebugEnabled affects
					// loggers that already exist.
					if(LogModel.isDebugEnabled){
						Log.d(tag, message, t);
					}
				}
				
				@Override
				public void debug(String message) {
					if(LogModel.isDebugEnabled){
						Log.d(tag, message);
					}
				}
			};
	}
	
	public static final MyDeviceLogger getLogger(@SuppressWarnings("rawtypes") Class clazz){
		// The tag is the fully qualified name, for example
		// "com.newland.umsswipe.impl.TransInfoUtil".
		return getLogger(clazz.getName());
	}
}
