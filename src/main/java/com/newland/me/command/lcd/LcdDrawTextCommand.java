/*
 * Draws text at a point. The constructor flattens Point, Color and the flags into fixed-width
 * fields: two bytes per coordinate, one per flag and three per color, with the text last. rgb
 * turns each Color into a red, green, blue byte triple. As with pictures, a false autoFlush keeps
 * the text off screen until a flush.
 */
package com.newland.me.command.lcd;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtype.module.common.lcd.Color;
import com.newland.mtype.module.common.lcd.Point;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 在指定位置显示文字：坐标、是否反白、文字与背景颜色（RGB）、是否立即刷新。
 */
@CommandEntity(code = {(byte) 0xB2, 0x02}, responseClass = LcdDrawTextCommand.Response.class)
public class LcdDrawTextCommand extends AbstractRequest {
    @CommandField(name = "横坐标", index = 0, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int x;
    @CommandField(name = "纵坐标", index = 1, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int y;
    @CommandField(name = "反白显示", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int reverse;
    @CommandField(name = "文字颜色", index = 3, fixLen = 3, maxLen = 3, serializer = ByteArrayFieldParser.class)
    private byte[] wordsColor;
    @CommandField(name = "背景颜色", index = 4, fixLen = 3, maxLen = 3, serializer = ByteArrayFieldParser.class)
    private byte[] backgroundColor;
    @CommandField(name = "立即刷新", index = 5, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int autoFlush;
    // Text is the last field and the only one with a variable length, up to 256. StringFieldParser
    // sets its byte encoding.
    @CommandField(name = "文字", index = 6, maxLen = 256, serializer = StringFieldParser.class)
    private String text;

    public LcdDrawTextCommand(Point position, boolean reverse, Color wordsColor, Color backgroundColor, boolean autoFlush,
                              String text) {
        this.x = position.getX();
        this.y = position.getY();
        // Sent as 1 for reversed display and 0 for normal.
        this.reverse = reverse ? 1 : 0;
        this.wordsColor = rgb(wordsColor);
        this.backgroundColor = rgb(backgroundColor);
        this.autoFlush = autoFlush ? 1 : 0;
        this.text = text;
    }

    private static byte[] rgb(Color c) {
        // Each channel is cast to byte, keeping only its low eight bits. For example, 255 becomes
        // 0xFF, and 256 would become 0x00.
        return new byte[]{(byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue()};
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
