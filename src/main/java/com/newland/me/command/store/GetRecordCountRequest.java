/*
 * Asks the device how many records a named record file holds, under command B3 02. The request
 * carries only the file name, and the answer is read into RecordCountReply, whose single field is
 * the count.
 */
package com.newland.me.command.store;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 获取记录条数
 */
@CommandEntity(code = {(byte) 0xB3, 0x02}, responseClass = GetRecordCountRequest.RecordCountReply.class)
public class GetRecordCountRequest extends AbstractRequest {
    // Sent as a string of at most 32 characters, at position 0, the only request field.
    @CommandField(name = "记录文件名", index = 0, maxLen = 32, serializer = StringFieldParser.class)
    private String recordName;

    public GetRecordCountRequest(String recordName) {
        this.recordName = recordName;
    }

    @ResponseEntity
    public static class RecordCountReply extends AbstractResponse {
        /**
         * A fixed two-byte field decoded as an int; getRecordCount returns it unchanged.
         */
        @CommandField(name = "记录条数", index = 0, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
        private int recordCount;

        public int getRecordCount() {
            return recordCount;
        }
    }
}
