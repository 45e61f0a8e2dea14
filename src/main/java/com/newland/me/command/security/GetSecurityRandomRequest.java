/*
 * Requests a random value from the device under code 0xA2 0x03. The request has no fields, and the
 * reply holds up to 64 random bytes, which getRandom returns as the stored array.
 */
package com.newland.me.command.security;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 获取安全随机数
 */
@CommandEntity(code = {(byte) 0xA2, 0x03}, responseClass = GetSecurityRandomRequest.SecurityRandomReply.class)
public class GetSecurityRandomRequest extends AbstractRequest {

    @ResponseEntity
    public static class SecurityRandomReply extends AbstractResponse {
        @CommandField(name = "随机数", index = 0, maxLen = 64, serializer = ByteArrayFieldParser.class)
        private byte[] random;

        public byte[] getRandom() {
            return random;
        }
    }
}
