/*
 * Process-wide logger, created lazily by getInstance, that writes text and raw PCM data under a
 * per-device directory on external storage. A bit mask from LogConfig decides which outputs run:
 * FLAG_FILE for text files, FLAG_LOGCAT for logcat and FLAG_AUDIO for PCM dumps. The level starts
 * at FLAG_NONE, so every write call does nothing until setLevel is called.
 */
package com.landicorp.robert.comm.control;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.landicorp.robert.comm.util.LogFileUtil;

import java.io.File;
import java.util.Date;

public class DebugLog implements LogConfig
{
	private int level = FLAG_NONE;
	private File logDirectory = null;

	private static DebugLog instance = null;
	
	private DebugLog()
	{
		String logDirectoryName = "CommDebug_" + Build.MANUFACTURER + "_" + Build.MODEL;
		File externalStorageDir = Environment.getExternalStorageDirectory();
		
		this.logDirectory = new File(externalStorageDir.getPath() + File.separator + logDirectoryName);
					
		LogFileUtil.ensureDirectory(logDirectory);
	}
	
	public synchronized boolean setLevel(int level)
	{
		this.level = level;
		
		return true;
	}
	
	public synchronized int getLevel()
	{
		return this.level;
	}
	
	public synchronized boolean setDirectory(String directory)
	{
		boolean res = false;
		
		File file = new File(directory);
		
		res = LogFileUtil.ensureDirectory(file);
		
		// The directory is switched only when LogFileUtil.ensureDirectory reports success;
		// otherwise the previous one stays in use.
		if(res)
		{
			this.logDirectory = file;				
		}
		
		return res;
	}
		
	public String getDirectory()
	{
		return this.logDirectory.getAbsolutePath();
	}
	
	public static synchronized DebugLog getInstance()
	{
		if(DebugLog.instance == null)
		{
			DebugLog.instance = new DebugLog();
		}
		
		return DebugLog.instance;
	}
	
	public void writeStr(String string)
	{
		this.writeLog("StrDebugLog.txt",string);
	}

	public synchronized void writeLog(String logName,String string)
	{
		String time = new Date().toLocaleString();
		
		// Each bit is tested on its own. FLAG_FILE_LOGCAT (3) writes to both file and logcat, and
		// FLAG_ALL (-1) turns on every output.
		if((this.level & FLAG_FILE) != 0) LogFileUtil.appendTextLog(this.logDirectory.getAbsolutePath(),logName,time,string);
		if((this.level & FLAG_LOGCAT) != 0) 
		{
			if(logName == null)
			{
				// With no log name, the timestamp serves as the logcat tag.
				Log.d(time, string);
			}
			else
			{
				// the first letter of the log name selects the logcat priority
				switch(logName.getBytes()[0])
				{
					case 'W':
					case 'w':
						Log.w(logName,string);
						break;
						
					case 'E':
					case 'e':
						Log.e(logName,string);
						break;
						
					// For example, a name like I-CCommController.txt is logged with Log.i.
					case 'I':
					case 'i':
						Log.i(logName,string);
						break;
						
					case 'D':
					case 'd':
					default:
						Log.d(logName,string);	
						break;
				}
			}
		}
	}
	
	public void writeAudioLog(byte[] data)
	{
		this.writeBytes("AudioLog.pcm",data);
	}
	
	public void writeShorts(String fileName,short[] audioData)
	{
		// writeShorts and writeBytes always append to the named file rather than replacing it.
		this.writeShortPcm(fileName,audioData,true);
	}
		
	public void writeBytes(String fileName,byte[] audioData)
	{
		this.writeBytePcm(fileName,audioData,true);
	}
	
	public synchronized void writeShortPcm(String fileName,short[] audioData,boolean append)
	{
		// Only FLAG_AUDIO gates PCM output, so a level of FLAG_FILE_LOGCAT records no audio.
		if((this.level & FLAG_AUDIO) != 0) 
			LogFileUtil.writeShortsLog(this.logDirectory.getAbsolutePath(), fileName, audioData,append);
	}
	
	public synchronized void writeBytePcm(String fileName,byte[] audioData,boolean append)
	{
		if((this.level & FLAG_AUDIO) != 0) 
			LogFileUtil.writeBytesLog(this.logDirectory.getAbsolutePath(), fileName, audioData, append);
	}
}
