/*
 * Turns the screen backlight on or off with one byte, 1 for on and 0 for off. The reply has no
 * fields.
 */
package com.newland.me.command.lcd;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 开关背光
 */
@CommandEntity(code = {(byte) 0xB2, 0x06}, responseClass = LcdBacklightCommand.Response.class)
public class LcdBacklightCommand extends AbstractRequest {
    @CommandField(name = "背光开启", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int on;

    public LcdBacklightCommand(boolean on) {
        this.on = on ? 1 : 0;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
