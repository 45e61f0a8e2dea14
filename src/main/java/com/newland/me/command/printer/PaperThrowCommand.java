/*
 * Feeds paper. The feed mode goes as the ThrowType ordinal in one byte and the length as a
 * two-byte integer, and the response declares no fields.
 */
package com.newland.me.command.printer;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 走纸：按行或按点，长度。
 */
@CommandEntity(code = {(byte) 0xB1, 0x03}, responseClass = PaperThrowCommand.Response.class)
public class PaperThrowCommand extends AbstractRequest {
    @CommandField(name = "走纸方式", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int throwType;
    // Two bytes hold lengths up to 65535, and throwType decides whether the length counts lines or
    // dots.
    @CommandField(name = "走纸长度", index = 1, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int length;

    public PaperThrowCommand(ThrowType throwType, int length) {
        // The ordinal ties the byte to the declaration order of ThrowType.
        this.throwType = throwType.ordinal();
        // The length is stored as given, with no range check.
        this.length = length;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
