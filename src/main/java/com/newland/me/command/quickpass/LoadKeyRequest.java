/*
 * Asks the device to load one of its stored M1 keys under code 0xD3 0x05. The key mode and key
 * index pick which stored key, and each is sent as one byte.
 */
package com.newland.me.command.quickpass;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 装载设备中存储的M1卡密钥。
 */
@CommandEntity(code = {(byte) 0xD3, 0x05}, responseClass = LoadKeyRequest.Response.class)
public class LoadKeyRequest extends AbstractRequest {
    @CommandField(name = "密钥类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int keyMode;
    @CommandField(name = "密钥索引", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int keyIndex;

    public LoadKeyRequest(QPKeyMode keyMode, int keyIndex) {
        // The mode byte is the QPKeyMode ordinal, while keyIndex is passed through unchanged.
        this.keyMode = keyMode.ordinal();
        this.keyIndex = keyIndex;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
