/*
 * Bit flags for DebugLog's level, meant to be combined with OR. The combined constants are such
 * unions, and FLAG_ALL, being -1, has every bit set.
 */
package com.landicorp.robert.comm.control;

public interface LogConfig
{
	public final int FLAG_NONE = 0;
	public final int FLAG_FILE = 1;
	public final int FLAG_LOGCAT = 2;
	public final int FLAG_AUDIO = 4;
	public final int FLAG_ALL = -1;
	public final int FLAG_FILE_LOGCAT = FLAG_FILE | FLAG_LOGCAT;
	public final int FLAG_LOGCAT_AUDIO = FLAG_LOGCAT | FLAG_AUDIO;
	public final int FLAG_FILE_AUDIO = FLAG_FILE | FLAG_AUDIO;
	
	boolean setLevel(int level);
	
	int getLevel();
	
	boolean setDirectory(String directory);
	
	String getDirectory();
}
