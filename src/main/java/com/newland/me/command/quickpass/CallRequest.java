/*
 * Carries one APDU of up to 512 bytes to a contactless card under code 0xD3 0x03 and exposes the
 * card's answer through the nested response.
 */
package com.newland.me.command.quickpass;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 向非接卡发送APDU，返回卡片应答。
 */
@CommandEntity(code = {(byte) 0xD3, 0x03}, responseClass = CallRequest.CallResponse.class)
public class CallRequest extends AbstractRequest {
    @CommandField(name = "APDU", index = 0, maxLen = 512, serializer = ByteArrayFieldParser.class)
    private byte[] data;

    public CallRequest(byte[] data) {
        this.data = data;
    }

    @ResponseEntity
    public static class CallResponse extends AbstractResponse {
        /**
         * The answer field has the same 512-byte maximum as the APDU sent.
         */
        @CommandField(name = "应答数据", index = 0, maxLen = 512, serializer = ByteArrayFieldParser.class)
        private byte[] responseData;

        /**
         * Returns the stored array directly, so a caller that modifies it changes what later calls
         * of this getter return.
         */
        public byte[] getResponseData() {
            return responseData;
        }
    }
}
