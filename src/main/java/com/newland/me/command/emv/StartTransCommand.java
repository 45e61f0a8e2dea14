/*
 * Starts or resumes an EMV transaction. The context is packed to TLV at construction, and the
 * device replies with transaction TLV that getTransInfo unpacks. Unlike the other EMV requests
 * here, it extends SingleCloseable rather than AbstractRequest. newDelegate is its link to
 * ResetCommand.
 */
package com.newland.me.command.emv;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.ResetCommand;
import com.newland.me.emv.EmvTransContext;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.connection.SingleCloseable;
import com.newland.mtypex.protocol.Command;

/**
 * 开始（或继续）EMV交易：交易上下文TLV（DF71为交易阶段），设备返回交易信息TLV。
 * <p>
 * Closing the command sends the reset that stops the kernel.
 */
@CommandEntity(code = {(byte) 0xE1, 0x04}, responseClass = StartTransCommand.StartTransResponse.class)
public class StartTransCommand extends SingleCloseable {
    @CommandField(name = "交易上下文", index = 0, maxLen = 1024, serializer = ByteArrayFieldParser.class)
    private byte[] context;

    public StartTransCommand(EmvTransContext context) {
        this.context = ISOUtils.newEmvPackager().pack(context);
    }

    @Override
    public Command newDelegate() {
        // A new ResetCommand is built on each call, so no request object is shared between resets.
        return new ResetCommand();
    }

    @ResponseEntity
    public static class StartTransResponse extends AbstractResponse {
        @CommandField(name = "交易信息", index = 0, maxLen = 4096, serializer = ByteArrayFieldParser.class)
        private byte[] transInfo;

        public EmvTransInfo getTransInfo() {
            return ISOUtils.newEmvPackager().unpack(transInfo, EmvTransInfo.class);
        }
    }
}
