/*
 * Stores an M1 card key in the device. Key mode, slot index and a six-byte key value go out in
 * that order under code 0xD3 0x04, and the reply declares no fields.
 */
package com.newland.me.command.quickpass;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 存储M1卡密钥到设备（A或B密钥）。
 */
@CommandEntity(code = {(byte) 0xD3, 0x04}, responseClass = StoreKeyRequest.Response.class)
public class StoreKeyRequest extends AbstractRequest {
    // Declared the same way as the mode and index fields in LoadKeyRequest.
    @CommandField(name = "密钥类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int keyMode;
    @CommandField(name = "密钥索引", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int keyIndex;
    @CommandField(name = "密钥", index = 2, fixLen = 6, maxLen = 6, serializer = ByteArrayFieldParser.class)
    private byte[] keyValue;

    public StoreKeyRequest(QPKeyMode keyMode, int keyIndex, byte[] keyValue) {
        // Only keyMode is converted. keyIndex and keyValue are stored as passed, and the array is
        // not copied.
        this.keyMode = keyMode.ordinal();
        this.keyIndex = keyIndex;
        this.keyValue = keyValue;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
