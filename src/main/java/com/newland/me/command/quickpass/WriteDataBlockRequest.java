/*
 * Writes 16 bytes to one M1 card data block, sending the block number as one byte and the data as
 * a fixed 16-byte field under code 0xD3 0x09.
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
 * 写M1卡数据块
 */
@CommandEntity(code = {(byte) 0xD3, 0x09}, responseClass = WriteDataBlockRequest.Response.class)
public class WriteDataBlockRequest extends AbstractRequest {
    @CommandField(name = "块号", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int blockIndex;
    @CommandField(name = "块数据", index = 1, fixLen = 16, maxLen = 16, serializer = ByteArrayFieldParser.class)
    private byte[] blockData;

    public WriteDataBlockRequest(int blockIndex, byte[] blockData) {
        this.blockIndex = blockIndex;
        // The array is kept by reference, so it should not be changed between building the request
        // and sending it.
        this.blockData = blockData;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
