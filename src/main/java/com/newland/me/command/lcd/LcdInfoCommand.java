/*
 * Asks the device for its screen type and font size. The request sends no fields. The response
 * holds two one-byte integers, and each is turned back into an enum constant by its position in
 * that enum.
 */
package com.newland.me.command.lcd;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.lcd.FontSize;
import com.newland.mtype.module.common.lcd.LCDClass;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 获取屏幕类型与字库尺寸（各为其枚举常量的位置）。
 */
@CommandEntity(code = {(byte) 0xB2, 0x07}, responseClass = LcdInfoCommand.Response.class)
public class LcdInfoCommand extends AbstractRequest {

    @ResponseEntity
    public static class Response extends AbstractResponse {
        /**
         * This is the raw position of the screen type, and it is read only through getLCDClass.
         */
        @CommandField(name = "屏幕类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int lcdClass;
        @CommandField(name = "字库尺寸", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int fontSize;

        public LCDClass getLCDClass() {
            // The byte is used as an index into LCDClass.values(), so 0 gives the first declared
            // constant. A value at or past the number of constants throws
            // ArrayIndexOutOfBoundsException.
            return LCDClass.values()[lcdClass];
        }

        public FontSize getFontSize() {
            // This is the same positional lookup as the screen type, done over FontSize.values().
            return FontSize.values()[fontSize];
        }
    }
}
