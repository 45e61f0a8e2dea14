/*
 * Clears the screen. Neither the request nor its reply declares any field, so the request is only
 * the command code B2 01.
 */
package com.newland.me.command.lcd;

import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 清屏
 */
@CommandEntity(code = {(byte) 0xB2, 0x01}, responseClass = LcdClearCommand.Response.class)
public class LcdClearCommand extends AbstractRequest {

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
