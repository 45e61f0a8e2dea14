/*
 * Shows text over the whole screen for a number of seconds, after which the device restores the
 * display. The seconds go first in a field declared one byte wide, so at most 255, followed by the
 * text of up to 256.
 */
package com.newland.me.command.lcd;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 计时显示：整屏显示文字，到时后恢复。
 */
@CommandEntity(code = {(byte) 0xB2, 0x03}, responseClass = LcdDrawWithinTimeCommand.Response.class)
public class LcdDrawWithinTimeCommand extends AbstractRequest {
    @CommandField(name = "显示秒数", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int second;
    @CommandField(name = "文字", index = 1, maxLen = 256, serializer = StringFieldParser.class)
    private String text;

    public LcdDrawWithinTimeCommand(String text, int second) {
        this.second = second;
        this.text = text;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
