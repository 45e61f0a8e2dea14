/*
 * Queries every card slot at once. The request has no fields, and getSlotStates maps each reply
 * byte to a slot and a state by position in the ICCardSlot and ICCardSlotState enums.
 */
package com.newland.me.command.iccard;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询各卡座状态，设备按卡座顺序每个卡座返回一字节状态。
 */
@CommandEntity(code = {(byte) 0xD2, 0x04}, responseClass = ICCardSlotStateCommand.Response.class)
public class ICCardSlotStateCommand extends AbstractRequest {

    @ResponseEntity
    public static class Response extends AbstractResponse {
        @CommandField(name = "卡座状态", index = 0, maxLen = 16, serializer = ByteArrayFieldParser.class)
        private byte[] states;

        /**
         * Byte i is the state of slot i of ICCardSlot, as the position of the constant in
         * ICCardSlotState.
         */
        public Map<ICCardSlot, ICCardSlotState> getSlotStates() {
            Map<ICCardSlot, ICCardSlotState> result = new HashMap<ICCardSlot, ICCardSlotState>();
            // Stops at whichever is shorter, the reply or the slot list, so extra bytes are
            // ignored and slots without a byte are missing from the map. For example, three slots
            // and two bytes give a two-entry map.
            for (int i = 0; i < states.length && i < ICCardSlot.values().length; i++) {
                // The byte indexes ICCardSlotState.values() directly. A value past the last
                // constant, or a negative byte from 0x80 up, throws
                // ArrayIndexOutOfBoundsException.
                result.put(ICCardSlot.values()[i], ICCardSlotState.values()[states[i]]);
            }
            return result;
        }
    }
}
