/*
 * Builds the one request the device uses for all AID upkeep. Each static factory pairs an
 * operation code with its payload, and the private constructor keeps every instance going through
 * a factory. Clear and query send an empty payload. The reply gives how many AIDs remain, which
 * hasAid reduces to yes or no.
 */
package com.newland.me.command.emv;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * AID参数管理：增加、删除、清空与查询，设备返回现存AID的个数。
 * <p>
 * Added AIDs go as TLV (tag 9F06 names the AID); a deleted one as the bare AID.
 */
@CommandEntity(code = {(byte) 0xE1, 0x01}, responseClass = AidCommand.AidResponse.class)
public class AidCommand extends AbstractRequest {
    @CommandField(name = "操作", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int operation;
    @CommandField(name = "数据", index = 1, maxLen = 1024, serializer = ByteArrayFieldParser.class)
    private byte[] data;

    // These are the values sent in the one-byte operation field, so changing one changes what the
    // device is asked to do for every caller of that factory.
    private static final int ADD = 1, DELETE = 2, CLEAR_ALL = 3, QUERY = 4;

    private AidCommand(int operation, byte[] data) {
        this.operation = operation;
        this.data = data;
    }

    public static AidCommand add(byte[] aidTlv) {
        return new AidCommand(ADD, aidTlv);
    }

    public static AidCommand addConfig(AIDConfig config) {
        // The EMV packager turns the config into TLV bytes, the same form that add expects from
        // its caller.
        return new AidCommand(ADD, ISOUtils.newEmvPackager().pack(config));
    }

    public static AidCommand delete(byte[] aid) {
        return new AidCommand(DELETE, aid);
    }

    public static AidCommand clearAll() {
        return new AidCommand(CLEAR_ALL, new byte[0]);
    }

    public static AidCommand query() {
        return new AidCommand(QUERY, new byte[0]);
    }

    @ResponseEntity
    public static class AidResponse extends AbstractResponse {
        @CommandField(name = "AID个数", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int aidCount;

        public boolean hasAid() {
            // A count of 0, for example after clearAll, gives false, and any positive count gives
            // true.
            return aidCount > 0;
        }
    }
}
