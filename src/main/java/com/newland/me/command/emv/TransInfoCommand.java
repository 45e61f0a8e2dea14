/*
 * Reads chosen tags of the current transaction. The caller passes the tag list already encoded.
 * The reply TLV is unpacked into EmvTransInfo, and getCardInfo picks the card number, interface
 * device serial number, card sequence number and expiry date from it.
 */
package com.newland.me.command.emv;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 按标签列表读取当前交易的数据，设备返回TLV。
 */
@CommandEntity(code = {(byte) 0xE1, 0x07}, responseClass = TransInfoCommand.TransInfoResponse.class)
public class TransInfoCommand extends AbstractRequest {
    @CommandField(name = "标签列表", index = 0, maxLen = 512, serializer = ByteArrayFieldParser.class)
    private byte[] tagList;

    public TransInfoCommand(byte[] tagList) {
        // Stored as given, with no copy or check. It is declared at up to 512 bytes.
        this.tagList = tagList;
    }

    @ResponseEntity
    public static class TransInfoResponse extends AbstractResponse {
        @CommandField(name = "交易信息", index = 0, maxLen = 4096, serializer = ByteArrayFieldParser.class)
        private byte[] transInfo;

        public EmvTransInfo getTransInfo() {
            return ISOUtils.newEmvPackager().unpack(transInfo, EmvTransInfo.class);
        }

        public EmvCardInfo getCardInfo() {
            // The reply holds only the tags named in the request's list, so ask for the four card
            // tags whenever getCardInfo will be used.
            EmvTransInfo info = getTransInfo();
            return new EmvCardInfo(info.getCardNo(), info.getInterface_device_serial_number(), info.getCardSequenceNumber(),
                    info.getCardExpirationDate());
        }
    }
}
