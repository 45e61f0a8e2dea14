/*
 * Process-wide flags kept in static fields, both false until set, read and written through static
 * accessors without synchronization.
 */
package com.landicorp.liu.comm.api;

public final class Constants {

	private static boolean writeFile = false;
	private static boolean innerTest = false;
	
	public static boolean getFlagWriteFile() {
		return writeFile;
	}
	public static void setFlagWriteFile(boolean writeFile) {
		Constants.writeFile = writeFile;
	}
	public static boolean getFlagInnerTest() {
		return innerTest;
	}
	public static void setFlagInnerTest(boolean innerTest) {
		Constants.innerTest = innerTest;
	}
}
