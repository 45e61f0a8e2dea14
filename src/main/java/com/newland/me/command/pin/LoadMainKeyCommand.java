/*
 * Loads a main key into the device. The request sends the key usage as an ordinal, the main key
 * slot, a one-byte key length and the key ciphertext, in that order. The response returns a
 * two-character answer code and the key check bytes.
 */
package com.newland.me.command.pin;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 装载主密钥：密钥用途、主密钥索引、密钥长度与密钥密文，设备返回应答码与校验值。
 * <p>
 * The kek usage goes as the position of the constant in KekUsingType.
 */
@CommandEntity(code = {(byte) 0xA1, 0x01}, responseClass = LoadMainKeyCommand.Response.class)
public class LoadMainKeyCommand extends AbstractRequest {
    @CommandField(name = "密钥用途", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int kekUsingType;
    @CommandField(name = "主密钥索引", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int mainKeyIndex;
    // The field is one byte, so a length above 255 cannot be represented here.
    @CommandField(name = "密钥长度", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int keyLength;
    @CommandField(name = "密钥密文", index = 3, maxLen = 64, serializer = ByteArrayFieldParser.class)
    private byte[] keyCipher;

    // This form derives the length from the ciphertext, so a 16-byte cipher sends keyLength 16. A
    // null cipher throws NullPointerException, because keyCipher.length is read before delegating.
    public LoadMainKeyCommand(KekUsingType kekUsingType, int mainKeyIndex, byte[] keyCipher) {
        this(kekUsingType, mainKeyIndex, keyCipher, keyCipher.length);
    }

    // Here the declared length may differ from the array length. The two go as separate fields and
    // are never compared in this code.
    public LoadMainKeyCommand(KekUsingType kekUsingType, int mainKeyIndex, byte[] keyCipher, int keyLength) {
        this.kekUsingType = kekUsingType.ordinal();
        this.mainKeyIndex = mainKeyIndex;
        this.keyLength = keyLength;
        this.keyCipher = keyCipher;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        /**
         * The code is decoded as GBK with trailing zero bytes removed, so a zero-padded code comes
         * back shorter than two characters.
         */
        @CommandField(name = "应答码", index = 0, fixLen = 2, maxLen = 2, serializer = StringFieldParser.class)
        private String answerCode;
        @CommandField(name = "密钥校验值", index = 1, maxLen = 16, serializer = ByteArrayFieldParser.class)
        private byte[] keyCheck;

        public String getAnswerCode() {
            return answerCode;
        }

        public byte[] getKeyCheck() {
            // Returns the check bytes as received, and nothing in this class compares them with
            // the key.
            return keyCheck;
        }
    }
}
