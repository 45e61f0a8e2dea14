/*
 * Asks the device to restart. The request carries no fields, and the response returns a one-byte
 * result code that getResult hands back as a plain int.
 */
package com.newland.me.command.manage;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 整机重启
 */
@CommandEntity(code = {0x1E, 0x04}, responseClass = ResetCommand.Response.class)
public class ResetCommand extends AbstractRequest {

    @ResponseEntity
    public static class Response extends AbstractResponse {
        /**
         * This is read as an unsigned integer from a single byte, so it falls between 0 and 255,
         * and nothing here gives it a meaning.
         */
        @CommandField(name = "重启结果", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int result;

        public int getResult() {
            return result;
        }
    }
}
