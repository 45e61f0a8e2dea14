/*
 * Loads a working key into the device. The request sends the key type as a WorkingKeyType ordinal,
 * the main key slot, the target working key slot and the ciphertext. The response returns a
 * two-character answer code and a check value.
 */
package com.newland.me.command.pin;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 装载工作密钥：密钥类型、主密钥索引、工作密钥索引与主密钥加密的密钥密文。
 * <p>
 * The key type goes as the position of the constant in WorkingKeyType.
 */
@CommandEntity(code = {(byte) 0xA1, 0x02}, responseClass = LoadWorkingKeyCommand.Response.class)
public class LoadWorkingKeyCommand extends AbstractRequest {
    @CommandField(name = "工作密钥类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int workingKeyType;
    @CommandField(name = "主密钥索引", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int mainKeyIndex;
    // Encrypt, decrypt, MAC and PIN commands also send a one-byte key index, taken there from
    // WorkingKey.getIndex().
    @CommandField(name = "工作密钥索引", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int workingKeyIndex;
    @CommandField(name = "密钥密文", index = 3, maxLen = 64, serializer = ByteArrayFieldParser.class)
    private byte[] keyCipher;

    // Unlike LoadMainKeyCommand, no separate key length field is sent. The ciphertext is framed
    // only by its own variable-length field.
    public LoadWorkingKeyCommand(WorkingKeyType workingKeyType, int mainKeyIndex, int workingKeyIndex, byte[] keyCipher) {
        // The ordinal ties the byte to the declaration order of WorkingKeyType.
        this.workingKeyType = workingKeyType.ordinal();
        this.mainKeyIndex = mainKeyIndex;
        this.workingKeyIndex = workingKeyIndex;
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
            // Returns the check bytes as received, and this class does not verify them.
            return keyCheck;
        }
    }
}
