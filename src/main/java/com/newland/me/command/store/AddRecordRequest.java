/*
 * Appends one record to a named record file under code 0xB3 0x03, sending the file name as a
 * string and up to 1024 data bytes. It reads back a one-byte result that getResultType maps onto
 * ExecuteResultType.
 */
package com.newland.me.command.store;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtype.module.common.store.StoreModule.ExecuteResultType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 追加一条记录
 */
@CommandEntity(code = {(byte) 0xB3, 0x03}, responseClass = AddRecordRequest.AddRecordReply.class)
public class AddRecordRequest extends AbstractRequest {
    @CommandField(name = "记录文件名", index = 0, maxLen = 32, serializer = StringFieldParser.class)
    private String recordName;
    @CommandField(name = "记录数据", index = 1, maxLen = 1024, serializer = ByteArrayFieldParser.class)
    private byte[] recordData;

    // The name and data are stored as given, and neither is checked for null or length here.
    public AddRecordRequest(String recordName, byte[] recordData) {
        this.recordName = recordName;
        this.recordData = recordData;
    }

    @ResponseEntity
    public static class AddRecordReply extends AbstractResponse {
        // The position of the result in ExecuteResultType.
        @CommandField(name = "执行结果", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int resultType;

        public ExecuteResultType getResultType() {
            // The byte indexes ExecuteResultType.values(), so 0 gives the first constant, and a
            // byte past the last constant throws ArrayIndexOutOfBoundsException.
            return ExecuteResultType.values()[resultType];
        }
    }
}
