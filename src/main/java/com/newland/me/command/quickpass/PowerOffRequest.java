/*
 * Powers off the contactless card under code 0xD3 0x02, sending only a timeout as one byte.
 */
package com.newland.me.command.quickpass;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 非接卡下电
 */
@CommandEntity(code = {(byte) 0xD3, 0x02}, responseClass = PowerOffRequest.Response.class)
public class PowerOffRequest extends AbstractRequest {
    @CommandField(name = "超时时间", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int timeout;

    public PowerOffRequest(int timeout) {
        // The timeout is taken as given, with no unit conversion or range check here.
        this.timeout = timeout;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
