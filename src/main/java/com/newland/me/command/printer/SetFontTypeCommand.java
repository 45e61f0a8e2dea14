/*
 * Turns three font enums into their ordinal positions and sends them as three one-byte fields, in
 * the order literal type, scope and font (index 0 to 2), under code 0xB1 0x07.
 */
package com.newland.me.command.printer;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 设置字体：文字类型、设置范围与字体。
 */
@CommandEntity(code = {(byte) 0xB1, 0x07}, responseClass = SetFontTypeCommand.Response.class)
public class SetFontTypeCommand extends AbstractRequest {
    @CommandField(name = "文字类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int literalType;
    @CommandField(name = "设置范围", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int fontSettingScope;
    @CommandField(name = "字体", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int fontType;

    // Every argument must be non-null, since ordinal() is called on each, and a null argument
    // throws NullPointerException here.
    public SetFontTypeCommand(LiteralType literalType, FontSettingScope fontSettingScope, FontType fontType) {
        // The wire value is the constant's declaration position, so the first constant of each
        // enum sends 0. Reordering or inserting constants in LiteralType, FontSettingScope or
        // FontType changes what the device receives.
        this.literalType = literalType.ordinal();
        this.fontSettingScope = fontSettingScope.ordinal();
        this.fontType = fontType.ordinal();
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
