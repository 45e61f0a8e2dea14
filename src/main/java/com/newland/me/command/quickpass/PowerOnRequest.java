/*
 * Two fields go out, card type then timeout, each one byte, under code 0xD3 0x01. The response
 * declares three fields in index order, and the type byte is mapped to a constant only when
 * getCardType is called.
 */
package com.newland.me.command.quickpass;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 非接卡上电：寻卡并激活，返回卡类型、卡序列号与ATQA。
 * <p>
 * The card type goes as the position of the constant in QPCardType, both ways.
 */
@CommandEntity(code = {(byte) 0xD3, 0x01}, responseClass = PowerOnRequest.PowerOnResponse.class)
public class PowerOnRequest extends AbstractRequest {
    @CommandField(name = "卡类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int cardType;
    @CommandField(name = "超时时间", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int timeout;

    public PowerOnRequest(QPCardType cardType, int timeout) {
        this.cardType = cardType.ordinal();
        this.timeout = timeout;
    }

    @ResponseEntity
    public static class PowerOnResponse extends AbstractResponse {
        @CommandField(name = "卡类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int cardType;
        /**
         * The serial number and ATQA each allow up to 16 bytes with no fixed length.
         */
        @CommandField(name = "卡序列号", index = 1, maxLen = 16, serializer = ByteArrayFieldParser.class)
        private byte[] cardSerialNumber;
        @CommandField(name = "ATQA", index = 2, maxLen = 16, serializer = ByteArrayFieldParser.class)
        private byte[] atqa;

        public QPCardType getCardType() {
            // values() is indexed by the received byte, so a reply type of 1 returns the second
            // constant. A value equal to or above the number of QPCardType constants throws
            // ArrayIndexOutOfBoundsException.
            return QPCardType.values()[cardType];
        }

        public byte[] getCardSerialNumber() {
            return cardSerialNumber;
        }

        public byte[] getAtqa() {
            return atqa;
        }
    }
}
