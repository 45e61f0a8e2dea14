/*
 * Sends a line spacing value as one fixed-length byte field under code 0xB1 0x05, and the reply
 * declares no fields.
 */
package com.newland.me.command.printer;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 设置行间距
 */
@CommandEntity(code = {(byte) 0xB1, 0x05}, responseClass = SetLineSpaceCommand.Response.class)
public class SetLineSpaceCommand extends AbstractRequest {
    @CommandField(name = "行间距", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int lineSpace;

    public SetLineSpaceCommand(int lineSpace) {
        // Stored as given, with no range check before sending.
        this.lineSpace = lineSpace;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
