/*
 * Authenticates one block of an M1 card with a key carried in the request rather than one held in
 * the device. It sends key mode, card serial number, block number and the key itself, in that
 * field order, under code 0xD3 0x07.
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
 * 用外部给出的密钥认证M1卡块。
 */
@CommandEntity(code = {(byte) 0xD3, 0x07}, responseClass = AuthenticateExtendKeyRequest.Response.class)
public class AuthenticateExtendKeyRequest extends AbstractRequest {
    @CommandField(name = "密钥类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int keyMode;
    @CommandField(name = "卡序列号", index = 1, maxLen = 16, serializer = ByteArrayFieldParser.class)
    private byte[] uid;
    @CommandField(name = "块号", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int blockIndex;
    // The key field is declared with fixed length 6, so callers pass a six-byte key.
    @CommandField(name = "密钥", index = 3, fixLen = 6, maxLen = 6, serializer = ByteArrayFieldParser.class)
    private byte[] extendKey;

    public AuthenticateExtendKeyRequest(QPKeyMode keyMode, byte[] uid, int blockIndex, byte[] extendKey) {
        // The key mode travels as the QPKeyMode constant's ordinal, so the enum's declaration
        // order fixes the byte value.
        this.keyMode = keyMode.ordinal();
        this.uid = uid;
        this.blockIndex = blockIndex;
        this.extendKey = extendKey;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
