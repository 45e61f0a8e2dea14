/*
 * Draws a bitmap. The constructor copies position, size and dot data out of a Picture. It sends
 * each coordinate and size in a two-byte field, then a one-byte flush flag, then the data. With
 * autoFlush false, the picture is shown only after a LcdFlushCommand.
 */
package com.newland.me.command.lcd;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.lcd.Picture;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 显示图形：位置、宽、高与点阵数据，是否立即刷新。
 */
@CommandEntity(code = {(byte) 0xB2, 0x04}, responseClass = LcdDrawPictureCommand.Response.class)
public class LcdDrawPictureCommand extends AbstractRequest {
    // x, y, width and height are each declared two bytes wide, so none can go above 65535.
    @CommandField(name = "横坐标", index = 0, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int x;
    @CommandField(name = "纵坐标", index = 1, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int y;
    @CommandField(name = "宽", index = 2, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int width;
    @CommandField(name = "高", index = 3, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int height;
    @CommandField(name = "立即刷新", index = 4, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int autoFlush;
    // Up to 4096 bytes of dot data. Width and height are sent separately and are not checked
    // against its length here.
    @CommandField(name = "点阵数据", index = 5, maxLen = 4096, serializer = ByteArrayFieldParser.class)
    private byte[] data;

    public LcdDrawPictureCommand(Picture picture, boolean autoFlush) {
        this.x = picture.getPosition().getX();
        this.y = picture.getPosition().getY();
        this.width = picture.getWidth();
        this.height = picture.getHeight();
        this.autoFlush = autoFlush ? 1 : 0;
        this.data = picture.getData();
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
