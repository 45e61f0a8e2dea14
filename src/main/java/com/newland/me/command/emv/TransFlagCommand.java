/*
 * Sends a one-byte go or stop flag during an EMV transaction. The constructor maps true to 1 and
 * false to 0, and the reply carries no data.
 */
package com.newland.me.command.emv;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 交易流程标志：1 继续/确认，0 终止。
 */
@CommandEntity(code = {(byte) 0xE1, 0x05}, responseClass = TransFlagCommand.Response.class)
public class TransFlagCommand extends AbstractRequest {
    @CommandField(name = "流程标志", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int flag;

    public TransFlagCommand(boolean flag) {
        this.flag = flag ? 1 : 0;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
