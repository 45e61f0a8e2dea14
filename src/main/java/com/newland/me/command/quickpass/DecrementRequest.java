/*
 * Subtracts a value from an M1 card value block. The block number goes as one byte and the amount
 * as four raw bytes, under code 0xD3 0x0B.
 */
package com.newland.me.command.quickpass;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * M1卡值块减值
 */
@CommandEntity(code = {(byte) 0xD3, 0x0B}, responseClass = DecrementRequest.Response.class)
public class DecrementRequest extends AbstractRequest {
    @CommandField(name = "块号", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int blockIndex;
    // The value is raw bytes with fixed length 4, and no integer conversion happens here, so the
    // byte order of the amount is left to the caller.
    @CommandField(name = "值", index = 1, fixLen = 4, maxLen = 4, serializer = ByteArrayFieldParser.class)
    private byte[] value;

    public DecrementRequest(int blockIndex, byte[] value) {
        this.blockIndex = blockIndex;
        this.value = value;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
