/*
 * Writes text and binary log files into directories named by the caller, creating each directory
 * on demand through ensureDirectory. appendTextLog and writeBytesLog take the directory on every
 * call. writeShortsLog converts shorts to low-byte-first bytes with ConvertUtil.shortsToBytes and
 * then hands them to writeBytesLog. The private constructor and setLogDirectory store a directory
 * in the static logDir, which the shown write methods do not read.
 */
package com.landicorp.robert.comm.util;

import android.os.Build;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 在SDCard下写文本日志
 */
public class LogFileUtil {
    private static LogFileUtil instance = null;
    /**
     * Shared by all callers. The constructor sets it, and setLogDirectory replaces it only when
     * the new directory is usable.
     */
    private static File logDir = null;

    private LogFileUtil() {
        // create log dir
        String logDirName = "CommDebug_" + Build.BRAND + "_" + Build.MODEL;

        File sdCardDir = Environment.getExternalStorageDirectory();
        logDir = new File(sdCardDir.getPath() + File.separator + logDirName);
        if (!logDir.exists()) {
            logDir.mkdirs();
            try {
                logDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only if the path is a directory after the attempt. A null argument gives false,
     * and so does a regular file at the path, because mkdirs cannot replace it.
     */
    public static boolean ensureDirectory(File dir) {
        if (dir != null) {
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs(); // 不成功抛SecurityException
            }
            if (dir.isDirectory()) // 不保证mkdir马上会有效, 文件也可能会占用该路径.
                return true;
        }
        return false;
    }

    /**
     * @return 返回当日志目录不存在又无法建立，则返回false
     */
    public static boolean setLogDirectory(String logDirectory) {
        File dir = new File(logDirectory);
        if (ensureDirectory(dir)) {
            // On failure logDir keeps its previous value.
            logDir = dir;
            return true;
        }
        return false;
    }

    public static void appendTextLog(String directory, String fileName,
                                     String title, String text) {
        File dir = new File(directory);
        if (ensureDirectory(dir)) {
            File sdCardFile = new File(dir.getPath() + File.separator
                    + fileName);
            try {
                // createNewFile returns false rather than throwing when the file exists, so
                // repeated appends go on writing to the same file.
                sdCardFile.createNewFile(); // exists never crashes.
                try {
                    FileWriter localFileWriter = new FileWriter(sdCardFile,
                            true);
                    try {
                        // Uses the same line format as FileLog: "[title] : text" followed by CRLF.
                        localFileWriter.write("[" + title + "] : " + text
                                + "\r\n");
                    } finally {
                        localFileWriter.close();
                    }
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写日志文件
     *
     * @param content
     *            内容
     */
    public static void writeShortsLog(String directory, String fileName,
                                      short[] content, boolean append) {

        // Each short becomes two bytes, low first, e.g. 0x1234 is written as 0x34 0x12.
        writeBytesLog(directory, fileName, ConvertUtil.shortsToBytes(content),
                append);
    }

    /**
     * 写日志文件
     *
     * @param content
     *            内容
     */
    public static void writeBytesLog(String directory, String fileName,
                                     byte[] content, boolean append) {
        File dir = new File(directory);
        if (ensureDirectory(dir)) {
            File sdCardFile = new File(dir.getPath() + File.separator
                    + fileName);
            try {
                // If the path is a directory, createNewFile does not create a file there and the
                // later FileOutputStream fails. That failure lands in the inner catch and is
                // dropped silently, while createNewFile errors are printed.
                if (!sdCardFile.exists() || !sdCardFile.isFile()) {
                    sdCardFile.createNewFile();
                }
                try {
                    DataOutputStream stream = new DataOutputStream(
                            new BufferedOutputStream(new FileOutputStream(
                                    sdCardFile, append)));
                    try {
                        stream.write(content);
                    } finally {
                        stream.close();
                    }
                } catch (Exception e) {

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
