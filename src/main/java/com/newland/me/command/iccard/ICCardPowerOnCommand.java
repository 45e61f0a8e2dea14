/*
 * Powers on the card in a slot and returns its ATR. The slot is sent as its enum position and the
 * voltage as a raw one-byte number. The ATR, up to 64 bytes, is handed back as received. Unlike
 * the power-off and APDU commands, no card type is sent.
 */
package com.newland.me.command.iccard;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * IC卡上电：卡座与电压，设备返回ATR。
 * <p>
 * Slots and card types go as the position of their constant.
 */
@CommandEntity(code = {(byte) 0xD2, 0x01}, responseClass = ICCardPowerOnCommand.Response.class)
public class ICCardPowerOnCommand extends AbstractRequest {
    @CommandField(name = "卡座", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int slot;
    @CommandField(name = "电压", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int voltage;

    public ICCardPowerOnCommand(ICCardSlot slot, int voltage) {
        this.slot = slot.ordinal();
        // Voltage is passed through unchecked; the meaning of each number is left to the device.
        this.voltage = voltage;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        @CommandField(name = "ATR", index = 0, maxLen = 64, serializer = ByteArrayFieldParser.class)
        private byte[] atr;

        public byte[] getAtr() {
            return atr;
        }
    }
}
