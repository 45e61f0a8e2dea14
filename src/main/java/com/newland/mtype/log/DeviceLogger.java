package com.newland.mtype.log;

/** 
 * <p>Project: mtype - DeviceLogger</p>
 * 
 */
public interface DeviceLogger {
	
	/**
	 * Log a message at the ERROR level.
	 */
	public void error(String info, Throwable exception);
	
	/**
	 * Log a message at the WARNING level.
	 */
	public void warn(String info, Throwable exception);
	
	/**
	 * Log a message at the ERROR level.
	 */
	public void error(String info);
	
	/**
	 * Log a message at the WARNING level.
	 */
	public void warn(String info);

	/**
	 * Log a message at the INFO level.
	 */
	public void info(String info);

	/**
	 * Log a message at the INFO level.
	 */
	public void info(String info, Throwable exception);
	
	/**
	 * Log a message at the DEBUG level.
	 */
	public void debug(String info);
	
	/**
	 * Log a message at the DEBUG level.
	 */
	public void debug(String info, Throwable exception);
}
