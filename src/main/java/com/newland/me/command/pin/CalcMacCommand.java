/*
 * Asks the device for a MAC over a block of data. The algorithm is sent as the ordinal of
 * MacAlgorithm, the key by the index its WorkingKey reports, and the data as raw bytes, all in
 * index order. The response returns the MAC as a variable-length byte field.
 */
package com.newland.me.command.pin;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 计算MAC：算法、工作密钥索引与数据。
 */
@CommandEntity(code = {(byte) 0xA1, 0x05}, responseClass = CalcMacCommand.Response.class)
public class CalcMacCommand extends AbstractRequest {
    @CommandField(name = "MAC算法", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int algorithm;
    @CommandField(name = "工作密钥索引", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int workingKeyIndex;
    @CommandField(name = "数据", index = 2, maxLen = 2048, serializer = ByteArrayFieldParser.class)
    private byte[] data;

    public CalcMacCommand(MacAlgorithm algorithm, WorkingKey workingKey, byte[] data) {
        // Ordinal encoding ties the wire byte to the declaration order of MacAlgorithm.
        this.algorithm = algorithm.ordinal();
        // Only the value of getIndex() is kept, read at construction time. The WorkingKey object
        // itself is not stored.
        this.workingKeyIndex = workingKey.getIndex();
        // The array is held by reference and sent without copying, so changing it before sending
        // changes the request. A null array sends an empty field.
        this.data = data;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        @CommandField(name = "MAC", index = 0, maxLen = 16, serializer = ByteArrayFieldParser.class)
        private byte[] mac;

        public byte[] getMac() {
            // Returns the parsed MAC array itself, not a copy.
            return mac;
        }
    }
}
