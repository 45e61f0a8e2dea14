/*
 * Writes diagnostic text to logcat, and text or raw bytes to files in a folder on external
 * storage, and reads such files back whole. The text overloads without a file name only log to
 * logcat at error level, using the timestamp as the tag. The file methods build their path from
 * Environment.getExternalStorageDirectory and are synchronized on the class.
 */
package com.landicorp.liu.comm.api;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogFile {

	/**
	 * Folder name relative to the external storage root.
	 */
	private static String logFolder = new String("LogOfAudioComm");
	
	public static void writeLog(String content)
	{
		writeLog(new Date().toLocaleString(),content);
		return;
	}
	
	public static void writeLog(String timeTemp,String content)
	{
		Log.e(timeTemp,content);
		return;
	}
	
	public static synchronized void writeLog(String fileName, String timeTemp, String content) 
	{		

		File SDCardPath = Environment.getExternalStorageDirectory();
		
		File folder = new File(SDCardPath.getPath() + File.separator + logFolder);
		File logFile = new File(SDCardPath.getPath() + File.separator + logFolder + File.separator + fileName);
		
		// createNewFile runs only when the folder had to be created; otherwise the append-mode
		// FileWriter creates a missing file itself.
		if( !folder.exists())
		{
			folder.mkdirs();
			try {
				logFile.createNewFile();
			} catch (IOException e) {
			}
		}
		
		FileWriter  fileWriter = null;
		try {
			fileWriter = new FileWriter(logFile,true); 
		} catch (IOException e) {
			return ;
		}
			
		// Each entry is formatted as "[time] : content" followed by CRLF.
		String info = "[" + timeTemp + "]" + " : " + content + "\r\n";
		
		try {
			fileWriter.write(info);
			fileWriter.close();
		} catch (IOException e) {
			try {
				fileWriter.close();
			} catch (IOException ignored) {
			}
			return;
		} 
		 
		return;
	}
	
	public static void writeLog(byte[] value)
	{
		Date date = new Date();
		// The file name joins Date.getMonth (0-based), getDay (day of week 0–6, not day of month)
		// and getHours with no separators; for example, month 2, Tuesday (2) at 9 o'clock gives
		// "byteLog229".
		writeLog("byteLog" + date.getMonth() + date.getDay() + date.getHours() ,value,true);
		return;
	}

    public static void writeLog(String FileName,byte[] value)
    {
            writeLog(FileName,value,true);
            return;
    }

	public static synchronized void writeLog(String FileName,byte[] value,boolean Append)
	{
		//Construct the folder & path
			File SDCardPath = Environment.getExternalStorageDirectory();
			
			File folder = new File(SDCardPath.getPath() + File.separator + logFolder);
			File logFile = new File(SDCardPath.getPath() + File.separator + logFolder + File.separator + FileName);
			
			if( !folder.exists())
			{
				folder.mkdirs();
				try {
					logFile.createNewFile();
				} catch (IOException e) {
				}
			}

			DataOutputStream  dataOutputStream = null;
			try{
				// Append true adds to the end of the file and false overwrites it; any failure is
				// swallowed after the stream is closed.
				dataOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(logFile,Append)));
				dataOutputStream.write(value);
				dataOutputStream.close();
			}catch(Exception e){
				if (dataOutputStream != null) {
					try {
						dataOutputStream.close();
					} catch (IOException ignored) {
					}
				}
				
				return;
			}
	}
	
	public static synchronized byte[] readLog(String fileName)
	{
		File SDCardPath = Environment.getExternalStorageDirectory();
		File logFile = new File(SDCardPath.getPath() + File.separator + logFolder + File.separator + fileName);
		
		byte[] audioData = null;
		
		if( logFile.exists() )
		{
			FileInputStream  fileInputStream = null;
			
			try {
				fileInputStream = new FileInputStream(logFile);
				// The buffer is sized to the file length; the method returns null when the file
				// does not exist or on any I/O error.
				audioData = new byte[(int)logFile.length()];
				fileInputStream.read(audioData);
				fileInputStream.close();
			} catch (FileNotFoundException e) {

				return null;
			} catch (IOException e) {
				try {
					fileInputStream.close();
				} catch (IOException ignored) {
				}

				return null;
			}
		}
		
		return audioData;
	}
}
