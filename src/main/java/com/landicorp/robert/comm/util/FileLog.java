/*
 * Appends text lines or raw bytes to files in a fixed folder under external storage, and reads a
 * whole file back from that folder. Every method builds its path from the external storage
 * directory plus logDirName and a file name. The write paths swallow every exception, so callers
 * get no sign of failure; readBytes signals failure only by returning null.
 */
package com.landicorp.robert.comm.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * IO操作的公共类
 */
public class FileLog {
	private static String logDirName = new String("LogOfSwipJar");

	public static void logWithTimestamp(String text) {
		// toLocaleString gives a locale-dependent timestamp, which becomes the bracketed title.
		log(new Date().toLocaleString(), text);
	}

	public static void log(String title, String text) {
		writeTextLog("StringLog.txt", title, text);
	}

	public static void writeTextLog(String fileName, String title,
									String text) {
		File sdCardDir = Environment.getExternalStorageDirectory();
		File dirFile = new File(sdCardDir.getPath() + File.separator
				+ logDirName);
		File sdCardFile = new File(sdCardDir.getPath() + File.separator
				+ logDirName + File.separator + fileName);
		// The file is pre-created only when the folder was missing. Otherwise FileWriter in append
		// mode creates a missing file itself.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
			try {
				sdCardFile.createNewFile();
			} catch (IOException e) {
			}
		}
		try {
			FileWriter localFileWriter = new FileWriter(sdCardFile, true);
			try {
				// Each entry is one line of the form "[title] : text" ending in CRLF.
				localFileWriter.write("[" + title + "] : " + text + "\r\n");
			} finally {
				localFileWriter.close();
			}
		} catch (IOException localIOException) {
		}
	}

	public static void writeByteLog(byte[] data) {
		Date date = new Date();
		// The name joins the parts with no padding or separators: getMonth is 0-based and getDay
		// is the day of the week (0 = Sunday), not the day of the month.
		writeBytesToFile(
				"byteLog" + date.getMonth() + date.getDay() + date.getHours(),
				data, true);
	}

	public static void writeBytes(String fileName, byte[] data) {
		writeBytesToFile(fileName, data, true);
	}

	/**
	 * 写日志文件
	 *
	 * @param content
	 *            内容
	 */
	public static void writeBytesToFile(String fileName, byte[] content,
										boolean append) {
		File sdCardDir = Environment.getExternalStorageDirectory();
		File dirFile = new File(sdCardDir.getPath() + File.separator
				+ logDirName);
		File sdCardFile = new File(sdCardDir.getPath() + File.separator
				+ logDirName + File.separator + fileName);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
			try {
				sdCardFile.createNewFile();
			} catch (IOException e) {
			}
		}

		try {
			DataOutputStream stream = new DataOutputStream(
					new BufferedOutputStream(new FileOutputStream(sdCardFile,
							append)));
			try {
				stream.write(content);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
		}
	}

	public static byte[] readBytes(String fileName) {
		File sdCardDir = Environment.getExternalStorageDirectory();

		File file = new File(sdCardDir.getPath() + File.separator
				+ logDirName + File.separator + fileName);
		// Returns null when the file is absent or when opening or reading it throws.
		if (file.exists()) {
			try {
				FileInputStream fin = new FileInputStream(file);
				byte b[] = new byte[(int) file.length()];
				try {
					fin.read(b);
				} finally {
					fin.close();
				}
				return b;
			} catch (FileNotFoundException e) {

				return null;
			} catch (IOException e) {
				return null;
			}
		} else {
			return null;
		}
	}
}
