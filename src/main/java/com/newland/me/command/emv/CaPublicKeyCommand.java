/*
 * Builds requests for the device's CA public key and RID store, all under one command code and
 * told apart by the operation byte. Every request carries all four fields. Factories with no use
 * for a field pass null or 0, and the constructor swaps null arrays for empty ones, so the rid and
 * data fields are never null. The reply is a single byte array whose meaning depends on which
 * operation was sent.
 */
package com.newland.me.command.emv;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * CA公钥与RID管理。设备返回的数据：取公钥时为公钥TLV，查询RID时为所存RID的拼接。
 * <p>
 * The key goes as TLV of its tags; rid and index pick the key to get or delete.
 */
@CommandEntity(code = {(byte) 0xE1, 0x02}, responseClass = CaPublicKeyCommand.CaPublicKeyResponse.class)
public class CaPublicKeyCommand extends AbstractRequest {
    @CommandField(name = "操作", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int operation;
    // Up to 16 bytes; clearAll and queryRid send it empty.
    @CommandField(name = "RID", index = 1, maxLen = 16, serializer = ByteArrayFieldParser.class)
    private byte[] rid;
    @CommandField(name = "公钥索引", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int keyIndex;
    @CommandField(name = "公钥数据", index = 3, maxLen = 1024, serializer = ByteArrayFieldParser.class)
    private byte[] data;

    // Operation codes 1 to 8. The value sent picks the action, so changing one retargets every
    // caller of that factory.
    private static final int ADD = 1, DELETE = 2, DELETE_RID = 3, ADD_RID = 4, CLEAR_BY_RID = 5, CLEAR_ALL = 6, GET = 7,
            QUERY_RID = 8;

    private CaPublicKeyCommand(int operation, byte[] rid, int keyIndex, byte[] data) {
        this.operation = operation;
        this.rid = rid == null ? new byte[0] : rid;
        this.keyIndex = keyIndex;
        this.data = data == null ? new byte[0] : data;
    }

    public static CaPublicKeyCommand add(byte[] rid, CAPublicKey key) {
        // The key index comes from the key object itself rather than from a separate argument.
        return new CaPublicKeyCommand(ADD, rid, key.getIndex(), ISOUtils.newEmvPackager().pack(key));
    }

    public static CaPublicKeyCommand delete(byte[] rid, int index) {
        return new CaPublicKeyCommand(DELETE, rid, index, null);
    }

    public static CaPublicKeyCommand deleteRid(byte[] rid) {
        // The index 0 passed by deleteRid, addRid and clearByRid fills the field, since these
        // operations are picked by RID alone.
        return new CaPublicKeyCommand(DELETE_RID, rid, 0, null);
    }

    public static CaPublicKeyCommand addRid(byte[] rid) {
        return new CaPublicKeyCommand(ADD_RID, rid, 0, null);
    }

    public static CaPublicKeyCommand clearByRid(byte[] rid) {
        return new CaPublicKeyCommand(CLEAR_BY_RID, rid, 0, null);
    }

    public static CaPublicKeyCommand clearAll() {
        return new CaPublicKeyCommand(CLEAR_ALL, null, 0, null);
    }

    public static CaPublicKeyCommand get(byte[] rid, int index) {
        return new CaPublicKeyCommand(GET, rid, index, null);
    }

    public static CaPublicKeyCommand queryRid() {
        return new CaPublicKeyCommand(QUERY_RID, null, 0, null);
    }

    @ResponseEntity
    public static class CaPublicKeyResponse extends AbstractResponse {
        @CommandField(name = "数据", index = 0, maxLen = 1024, serializer = ByteArrayFieldParser.class)
        private byte[] data;

        /**
         * Null when the device has nothing to give (no such key, no RID stored).
         */
        public byte[] getData() {
            // Absent data and zero-length data both turn into null, so callers need only one
            // check.
            return data == null || data.length == 0 ? null : data;
        }
    }
}
