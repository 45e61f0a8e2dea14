/*
 * Selects a font library on the printer by sending the position of a WordStockType constant as one
 * byte under code 0xB1 0x04.
 */
package com.newland.me.command.printer;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.printer.WordStockType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 设置字库
 */
@CommandEntity(code = {(byte) 0xB1, 0x04}, responseClass = SetWordStockCommand.Response.class)
public class SetWordStockCommand extends AbstractRequest {
    @CommandField(name = "字库", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int wordStock;

    public SetWordStockCommand(WordStockType wordStock) {
        // ordinal() gives the declaration position, so the first WordStockType constant sends 0. A
        // null argument throws NullPointerException, and reordering the enum changes the byte
        // sent.
        this.wordStock = wordStock.ordinal();
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
