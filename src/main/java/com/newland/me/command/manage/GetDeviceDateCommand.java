/*
 * Reads the device clock. The request has no fields, and the response holds the time as a fixed
 * fourteen-character string. getDate parses that string with SetDeviceDateCommand.DATE_FORMAT, so
 * reading and setting the clock share one pattern.
 */
package com.newland.me.command.manage;

import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取设备时间
 */
@CommandEntity(code = {0x1E, 0x02}, responseClass = GetDeviceDateCommand.Response.class)
public class GetDeviceDateCommand extends AbstractRequest {

    @ResponseEntity
    public static class Response extends AbstractResponse {
        /**
         * The device clock as 14 digits, yyyyMMddHHmmss, the same form SetDeviceDateCommand sends.
         */
        @CommandField(name = "设备时间", index = 0, fixLen = 14, maxLen = 14, serializer = StringFieldParser.class)
        private String date;

        /**
         * A new SimpleDateFormat is made on each call, which keeps that non-thread-safe class out
         * of shared state. It reads the digits in the JVM default time zone.
         */
        public Date getDate() {
            try {
                return new SimpleDateFormat(SetDeviceDateCommand.DATE_FORMAT).parse(date);
            } catch (ParseException e) {
                // Text that does not fit the pattern becomes an unchecked IllegalStateException
                // that includes the raw string. This means callers are not forced to handle
                // ParseException.
                throw new IllegalStateException("bad device date:" + date, e);
            }
        }
    }
}
