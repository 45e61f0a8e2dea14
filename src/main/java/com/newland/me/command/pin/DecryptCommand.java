/*
 * Sends data to the device for decryption under a working key. Four fields go in index order: key
 * index, mode ordinal, data and IV. The response carries the result bytes in one variable-length
 * field.
 */
package com.newland.me.command.pin;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 数据解密：工作密钥索引、模式（ECB/CBC）、数据与初始向量。
 * <p>
 * The arguments come in PinInput's order, data before iv.
 */
@CommandEntity(code = {(byte) 0xA1, 0x07}, responseClass = DecryptCommand.Response.class)
public class DecryptCommand extends AbstractRequest {
    @CommandField(name = "工作密钥索引", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int workingKeyIndex;
    @CommandField(name = "加密模式", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int encryptType;
    @CommandField(name = "数据", index = 2, maxLen = 2048, serializer = ByteArrayFieldParser.class)
    private byte[] data;
    @CommandField(name = "初始向量", index = 3, maxLen = 16, serializer = ByteArrayFieldParser.class)
    private byte[] iv;

    // The parameter order is key, mode, data and then iv, which matches the order of the wire
    // fields.
    public DecryptCommand(WorkingKey workingKey, EncryptType encryptType, byte[] data, byte[] iv) {
        this.workingKeyIndex = workingKey.getIndex();
        // The mode is sent as EncryptType.ordinal(), so the order of that enum's constants fixes
        // the byte.
        this.encryptType = encryptType.ordinal();
        // The data is kept by reference, and null sends an empty field.
        this.data = data;
        // The IV is a separate variable field after the data. A null IV sends an empty field
        // through ByteArrayFieldParser.
        this.iv = iv;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        @CommandField(name = "结果数据", index = 0, maxLen = 2048, serializer = ByteArrayFieldParser.class)
        private byte[] data;

        public byte[] getData() {
            // Returns the parsed result array itself, not a copy.
            return data;
        }
    }
}
