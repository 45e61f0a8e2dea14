/*
 * Sends one print density value under code 0xB1 0x06 and expects a reply that declares no fields.
 */
package com.newland.me.command.printer;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 设置打印浓度
 */
@CommandEntity(code = {(byte) 0xB1, 0x06}, responseClass = SetDensityCommand.Response.class)
public class SetDensityCommand extends AbstractRequest {
    // The density is declared as a single fixed-length byte, so only values that fit one byte can
    // be carried.
    @CommandField(name = "打印浓度", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int density;

    public SetDensityCommand(int density) {
        this.density = density;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
