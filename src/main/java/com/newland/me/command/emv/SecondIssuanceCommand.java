/*
 * Passes the host's online reply to the card kernel for second authorization. The
 * SecondIssuanceRequest is packed to TLV once in the constructor. The device answers with
 * transaction-result TLV, which getTransInfo unpacks into EmvTransInfo.
 */
package com.newland.me.command.emv;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 二次授权：联机应答TLV（8A、89、71、72、91、DF78、DF79），设备返回交易结果TLV。
 */
@CommandEntity(code = {(byte) 0xE1, 0x06}, responseClass = SecondIssuanceCommand.SecondIssuanceResponse.class)
public class SecondIssuanceCommand extends AbstractRequest {
    // Up to 2048 bytes, larger than the 1024 allowed for the other EMV request payloads in this
    // package.
    @CommandField(name = "联机应答", index = 0, maxLen = 2048, serializer = ByteArrayFieldParser.class)
    private byte[] request;

    public SecondIssuanceCommand(SecondIssuanceRequest request) {
        this.request = ISOUtils.newEmvPackager().pack(request);
    }

    @ResponseEntity
    public static class SecondIssuanceResponse extends AbstractResponse {
        @CommandField(name = "交易信息", index = 0, maxLen = 4096, serializer = ByteArrayFieldParser.class)
        private byte[] transInfo;

        public EmvTransInfo getTransInfo() {
            // Unpacks again on every call.
            return ISOUtils.newEmvPackager().unpack(transInfo, EmvTransInfo.class);
        }
    }
}
