/*
 * Pushes terminal settings to the device. The constructor packs the TerminalConfig to TLV with the
 * EMV packager and sends it as the only field, up to 1024 bytes. The reply class declares no
 * fields, so no data is read back.
 */
package com.newland.me.command.emv;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 设置终端参数（TLV）
 */
@CommandEntity(code = {(byte) 0xE1, 0x03}, responseClass = TerminalConfigCommand.Response.class)
public class TerminalConfigCommand extends AbstractRequest {
    @CommandField(name = "终端参数", index = 0, maxLen = 1024, serializer = ByteArrayFieldParser.class)
    private byte[] config;

    public TerminalConfigCommand(TerminalConfig config) {
        this.config = ISOUtils.newEmvPackager().pack(config);
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
