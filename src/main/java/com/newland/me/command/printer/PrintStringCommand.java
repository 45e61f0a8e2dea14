/*
 * Builds the print-text request, code 0xB1 0x09, from bytes the caller has already encoded, and
 * the nested reply declares no fields of its own.
 */
package com.newland.me.command.printer;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 打印字符串（GBK编码，每次至多100个字符）
 */
@CommandEntity(code = {(byte) 0xB1, 0x09}, responseClass = PrintStringCommand.Response.class)
public class PrintStringCommand extends AbstractRequest {
    @CommandField(name = "打印数据", index = 0, maxLen = 256, serializer = ByteArrayFieldParser.class)
    private byte[] data;

    public PrintStringCommand(byte[] data) {
        // Keeps the caller's array itself, not a copy, so changes made to it before sending show
        // up in the request.
        this.data = data;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
