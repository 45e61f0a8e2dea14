/*
 * Turns a FlowRecord into bytes and back. toBytes writes the BCD trace number uncompressed and
 * then the GZIP-compressed JSON of the whole record. fromBytes skips the first 3 bytes, inflates
 * the rest and parses it back. Errors are logged rather than thrown: toBytes returns whatever
 * reached the buffer, and fromBytes returns an empty FlowRecord.
 */
package com.landicorp.umsicc.driver;

import android.util.Log;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.IoUtils;
import com.landicorp.umsicc.driver.mpos.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 流水相关辅助方法集合。
 */
public class FlowRecordHelper {

    private static final String logTag = "FlowRecordHelper";

    /**
     * 序列化后的流水结构为：流水号(3byte) + GZIP(Json(FlowRecord))
     */
    public static byte[] toBytes(FlowRecord record) {
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
        GZIPOutputStream zip = null;
        try {
            // fromBytes skips exactly 3 bytes, so this BCD prefix must be 3 bytes long for the
            // GZIP header to be found right after it.
            byte[] bcdNumBytes = ByteUtils.toBCDDataBytes(record.sysTraceAuditNum);
            output.write(bcdNumBytes);
            zip = new GZIPOutputStream(output);
            String json = JsonUtil.toJson(record);
            // The JSON is encoded with the platform default charset, and fromBytes decodes with
            // the default charset too.
            zip.write(json.getBytes());
            zip.flush();
        } catch (IOException e) {
            Log.e(logTag,"error to save FlowRecord to bytes" , e);
        } finally {
            IoUtils.closeStream(zip);
        }
        // The buffer is read only after the finally block, so it includes whatever closing the
        // GZIP stream writes.
        return output.toByteArray();
    }

    /**
     * @param data 其中前3字节为流水号，其后为GZIP压缩的Json
     */
    public static FlowRecord fromBytes(byte[] data) {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        GZIPInputStream zip = null;
        try {
            // The trace number is read only to move past it and is then thrown away.
            IoUtils.readBytes(input, new byte[3]);
            zip = new GZIPInputStream(input);
            ByteArrayOutputStream temp = new ByteArrayOutputStream(1024);
            IoUtils.readToStream(zip, temp);
            String json = new String(temp.toByteArray());
            return (FlowRecord) JsonUtil.fromJson(json, FlowRecord.class);
        } catch (Exception e) {
            Log.e(logTag, "error to restore FlowRecord from bytes", e);
        } finally {
            IoUtils.closeStream(zip);
        }
        // Reached only when reading, inflating or parsing fails.
        return new FlowRecord();
    }

}
