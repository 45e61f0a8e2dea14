/*
 * Sets the device clock. The constructor formats a Date into the one fourteen-character field
 * sent, and the response declares no fields.
 */
package com.newland.me.command.manage;

import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设置设备时间
 */
@CommandEntity(code = {0x1E, 0x03}, responseClass = SetDeviceDateCommand.Response.class)
public class SetDeviceDateCommand extends AbstractRequest {

    // This is package-private so that GetDeviceDateCommand parses replies with the same pattern.
    // Any change must still produce fourteen characters to match the fixLen of both commands.
    static final String DATE_FORMAT = "yyyyMMddHHmmss";

    @CommandField(name = "设备时间", index = 0, fixLen = 14, maxLen = 14, serializer = StringFieldParser.class)
    private String date;

    public SetDeviceDateCommand(Date date) {
        // The date is formatted in the JVM default time zone, so the device receives local
        // wall-clock digits.
        this.date = new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
