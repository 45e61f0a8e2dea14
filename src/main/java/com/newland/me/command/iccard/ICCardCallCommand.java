/*
 * Exchanges one APDU with an IC card. Slot and card type are sent as their enum positions in one
 * byte each, followed by a one-byte timeout and the APDU itself. getResponseData returns the
 * card's answer unparsed, status word included.
 */
package com.newland.me.command.iccard;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 向IC卡发送APDU，设备返回卡片应答（含状态字）。
 */
@CommandEntity(code = {(byte) 0xD2, 0x03}, responseClass = ICCardCallCommand.Response.class)
public class ICCardCallCommand extends AbstractRequest {
    @CommandField(name = "卡座", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int slot;
    @CommandField(name = "卡类型", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int cardType;
    @CommandField(name = "超时时间", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int timeout;
    @CommandField(name = "APDU", index = 3, maxLen = 512, serializer = ByteArrayFieldParser.class)
    private byte[] apdu;

    public ICCardCallCommand(ICCardSlot slot, ICCardType cardType, byte[] apdu, int timeout) {
        // Reordering the ICCardSlot or ICCardType constants changes the bytes sent for the same
        // slot or type.
        this.slot = slot.ordinal();
        this.cardType = cardType.ordinal();
        // The field is declared one byte wide, so values above 255 do not fit. The value is passed
        // through unchecked.
        this.timeout = timeout;
        this.apdu = apdu;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        @CommandField(name = "应答数据", index = 0, maxLen = 512, serializer = ByteArrayFieldParser.class)
        private byte[] responseData;

        public byte[] getResponseData() {
            return responseData;
        }
    }
}
