/*
 * Holds the global switch that gates debug output of every DeviceLoggerFactory logger.
 */
package com.newland.umsswipe.impl;

public class LogModel {

	public static boolean isDebugEnabled = false;
}
