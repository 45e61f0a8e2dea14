/*
 * Powers off the card in a slot, and the reply has no fields. Slot and card type are sent as enum
 * positions, one byte each, the same encoding ICCardCallCommand uses, so the same constants
 * address the same card.
 */
package com.newland.me.command.iccard;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * IC卡下电
 */
@CommandEntity(code = {(byte) 0xD2, 0x02}, responseClass = ICCardPowerOffCommand.Response.class)
public class ICCardPowerOffCommand extends AbstractRequest {
    @CommandField(name = "卡座", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int slot;
    @CommandField(name = "卡类型", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int cardType;

    public ICCardPowerOffCommand(ICCardSlot slot, ICCardType cardType) {
        this.slot = slot.ordinal();
        this.cardType = cardType.ordinal();
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
