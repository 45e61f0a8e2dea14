/*
 * Runs a qPBOC transaction in one exchange. The constructor packs EmvTransParams to TLV with the
 * EMV packager. getTransInfo unpacks the reply TLV into an EmvTransInfo.
 */
package com.newland.me.command.emv;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.emv.EmvTransParams;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * qPBOC交易：交易参数TLV，设备返回交易信息TLV。
 */
@CommandEntity(code = {(byte) 0xE1, 0x09}, responseClass = QpbocCommand.QpbocResponse.class)
public class QpbocCommand extends AbstractRequest {
    @CommandField(name = "交易参数", index = 0, maxLen = 1024, serializer = ByteArrayFieldParser.class)
    private byte[] params;

    public QpbocCommand(EmvTransParams params) {
        // Packing happens once, here, so changes made to the params object after construction are
        // not sent.
        this.params = ISOUtils.newEmvPackager().pack(params);
    }

    @ResponseEntity
    public static class QpbocResponse extends AbstractResponse {
        @CommandField(name = "交易信息", index = 0, maxLen = 4096, serializer = ByteArrayFieldParser.class)
        private byte[] transInfo;

        public EmvTransInfo getTransInfo() {
            // Unpacks again with a new packager on every call, so repeated calls repeat the work.
            return ISOUtils.newEmvPackager().unpack(transInfo, EmvTransInfo.class);
        }
    }
}
