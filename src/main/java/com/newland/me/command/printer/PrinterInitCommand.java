/*
 * Requests printer initialisation with code 0xB1 0x01. The request declares no fields, so only its
 * command code identifies it, and the nested reply declares none either.
 */
package com.newland.me.command.printer;

import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 打印机初始化
 */
@CommandEntity(code = {(byte) 0xB1, 0x01}, responseClass = PrinterInitCommand.Response.class)
public class PrinterInitCommand extends AbstractRequest {

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
