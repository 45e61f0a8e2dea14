/*
 * Sends command B2 05 with no fields. It makes the device show what earlier draw commands with
 * autoFlush off have drawn.
 */
package com.newland.me.command.lcd;

import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 刷新屏幕：显示已绘制的内容。
 */
@CommandEntity(code = {(byte) 0xB2, 0x05}, responseClass = LcdFlushCommand.Response.class)
public class LcdFlushCommand extends AbstractRequest {

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
