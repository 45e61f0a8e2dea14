/*
 * Asks the device for data kept from the previous transaction of the given InfoType and hands back
 * the raw reply bytes. The request is a single one-byte field holding the enum position.
 * Reordering the InfoType constants therefore changes which info the device returns.
 */
package com.newland.me.command.emv;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 获取上笔交易信息（如冲正信息），设备返回TLV（DF78 IC卡数据密文、DF79 KSN）。
 * <p>
 * The info type goes as the position of the constant in InfoType.
 */
@CommandEntity(code = {(byte) 0xE1, 0x08}, responseClass = LastTransInfoCommand.LastTransInfoResponse.class)
public class LastTransInfoCommand extends AbstractRequest {
    @CommandField(name = "信息类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int infoType;

    public LastTransInfoCommand(InfoType infoType) {
        this.infoType = infoType.ordinal();
    }

    @ResponseEntity
    public static class LastTransInfoResponse extends AbstractResponse {
        @CommandField(name = "交易信息", index = 0, maxLen = 4096, serializer = ByteArrayFieldParser.class)
        private byte[] info;

        public byte[] getInfo() {
            // Returns the field as received, without unpacking the TLV; the caller parses DF78 and
            // DF79 itself.
            return info;
        }
    }
}
