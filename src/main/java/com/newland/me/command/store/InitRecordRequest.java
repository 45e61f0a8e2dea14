/*
 * Creates a named record file on the device under command B3 01. The request fixes the record
 * length, where the search key lies inside each record, how many records the file may hold and how
 * many search fields it has. The six fields go in index order 0 to 5. Each numeric field is two
 * bytes, except the key count, which is one. The reply carries no fields, so success or failure is
 * all it reports.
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
 * 初始化记录文件：记录长度、检索字段偏移与长度、最大记录数、检索字段数。
 * <p>
 * Any records already kept under the name are dropped.
 */
@CommandEntity(code = {(byte) 0xB3, 0x01}, responseClass = InitRecordRequest.InitRecordReply.class)
public class InitRecordRequest extends AbstractRequest {
    @CommandField(name = "记录文件名", index = 0, maxLen = 32, serializer = StringFieldParser.class)
    private String recordName;
    // Two bytes, the size of every record in the file.
    @CommandField(name = "记录长度", index = 1, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int recordLength;
    // With the length below, places the key inside a record: offset 4 and length 8 take bytes 4 to
    // 11.
    @CommandField(name = "检索字段偏移", index = 2, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int keyOffset;
    @CommandField(name = "检索字段长度", index = 3, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int keyLength;
    // Two bytes, like the length and key fields before it.
    @CommandField(name = "最大记录数", index = 4, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int maxCount;
    // One byte, unlike the two-byte fields before it.
    @CommandField(name = "检索字段数", index = 5, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int keyCount;

    public InitRecordRequest(String recordName, int recordLength, int keyOffset, int keyLength, int maxCount, int keyCount) {
        this.recordName = recordName;
        this.recordLength = recordLength;
        this.keyOffset = keyOffset;
        this.keyLength = keyLength;
        this.maxCount = maxCount;
        this.keyCount = keyCount;
    }

    // Empty, because the answer has no data fields.
    @ResponseEntity
    public static class InitRecordReply extends AbstractResponse {
    }
}
