/*
 * Replaces the content of one record in a named record file under command B3 04. The record is
 * chosen as in GetRecordRequest: by position, or with position 0 by the search value and its
 * additional value. The new bytes follow as the fifth field. The reply is a single byte that
 * getResultType maps onto ExecuteResultType by position.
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
 * 更新一条记录：按序号（从1起）定位；序号为0时按检索值定位，记录内容换为新数据。
 * <p>
 * The search value comes third, as in GetRecordRequest, and the new content last: the offline
 * store blanks a record by (name, 0, searchValue, {}, {}).
 */
@CommandEntity(code = {(byte) 0xB3, 0x04}, responseClass = UpdateRecordRequest.UpdateRecordReply.class)
public class UpdateRecordRequest extends AbstractRequest {
    @CommandField(name = "记录文件名", index = 0, maxLen = 32, serializer = StringFieldParser.class)
    private String recordName;
    // Two bytes; 0 switches the lookup to the search fields that follow.
    @CommandField(name = "记录序号", index = 1, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int index;
    @CommandField(name = "检索值", index = 2, maxLen = 256, serializer = ByteArrayFieldParser.class)
    private byte[] indexValue;
    @CommandField(name = "检索附加值", index = 3, maxLen = 256, serializer = ByteArrayFieldParser.class)
    private byte[] keyIndexValue;
    // Up to 1024 bytes, the same limit as the record data GetRecordRequest returns.
    @CommandField(name = "记录数据", index = 4, maxLen = 1024, serializer = ByteArrayFieldParser.class)
    private byte[] recordData;

    public UpdateRecordRequest(String recordName, int index, byte[] indexValue, byte[] keyIndexValue, byte[] recordData) {
        this.recordName = recordName;
        this.index = index;
        this.indexValue = indexValue;
        this.keyIndexValue = keyIndexValue;
        this.recordData = recordData;
    }

    @ResponseEntity
    public static class UpdateRecordReply extends AbstractResponse {
        /**
         * One byte, kept as a raw int until getResultType converts it.
         */
        @CommandField(name = "执行结果", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int resultType;

        /**
         * The byte is an index into ExecuteResultType.values(), so 0 gives the first constant. A
         * value at or past the number of constants throws ArrayIndexOutOfBoundsException.
         */
        public ExecuteResultType getResultType() {
            return ExecuteResultType.values()[resultType];
        }
    }
}
