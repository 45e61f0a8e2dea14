/*
 * Sends a challenge of up to 256 bytes to the device under code 0xA2 0x04 and reads back two byte
 * fields, the result and then the extra data.
 */
package com.newland.me.command.security;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 设备认证：下送认证随机数，设备返回认证结果与附加数据。
 */
@CommandEntity(code = {(byte) 0xA2, 0x04}, responseClass = AuthorizeDeviceRequest.AuthorizeDeviceReply.class)
public class AuthorizeDeviceRequest extends AbstractRequest {
    @CommandField(name = "认证随机数", index = 0, maxLen = 256, serializer = ByteArrayFieldParser.class)
    private byte[] keysign;

    public AuthorizeDeviceRequest(byte[] keysign) {
        this.keysign = keysign;
    }

    @ResponseEntity
    public static class AuthorizeDeviceReply extends AbstractResponse {
        /**
         * Both reply fields allow up to 256 bytes and have no fixed length.
         */
        @CommandField(name = "认证结果", index = 0, maxLen = 256, serializer = ByteArrayFieldParser.class)
        private byte[] result;
        @CommandField(name = "附加数据", index = 1, maxLen = 256, serializer = ByteArrayFieldParser.class)
        private byte[] data;

        /**
         * Both getters return the stored arrays as they are, and no check of the result is made in
         * this class.
         */
        public byte[] getResult() {
            return result;
        }

        public byte[] getData() {
            return data;
        }
    }
}
