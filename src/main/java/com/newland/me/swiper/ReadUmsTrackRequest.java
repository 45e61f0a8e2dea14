/*
 * Reads tracks with the encryption the caller names, under command D1 24. The request sends seven
 * fields in index order 0 to 6: the track mask from PlainTrackRequest.readType, the padding type
 * by ordinal, the data block type, the working key, a random value, the encryption mode name and
 * extra input. The reply holds the same first six fields as PlainTrackReply. It then adds the
 * combined expiry and service code, the KSN and the additional data, and leaves those byte fields
 * for the caller to split.
 */
package com.newland.me.swiper;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.me.command.parser.SwipRespCodeFieldParser;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 按指定加密方式读取磁道：账号、三个磁道密文、有效期与服务码、KSN与附加数据。
 * <p>
 * The answer carries the seven values of ReadUmsSwiperResult after its result code: the expiry
 * (YYMM) and the service code as 7 ASCII bytes, and the additional data as a 2-byte length, the
 * holder name and 16 more bytes.
 */
@CommandEntity(code = {(byte) 0xD1, 0x24}, responseClass = ReadUmsTrackRequest.ReadUmsTrackReply.class)
public class ReadUmsTrackRequest extends AbstractRequest {
    // Same one-byte mask as PlainTrackRequest, built by its readType.
    @CommandField(name = "磁道读取模式", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int readType;
    // The padding type's enum position.
    @CommandField(name = "磁道补位方式", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int paddingType;
    // Passed through as given, in one byte.
    @CommandField(name = "数据块类型", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int dataBlockType;
    // Up to 64 bytes, stored as the caller's array.
    @CommandField(name = "工作密钥数据", index = 3, maxLen = 64, serializer = ByteArrayFieldParser.class)
    private byte[] workingKey;
    // Up to 64 bytes, sent after the working key.
    @CommandField(name = "随机数", index = 4, maxLen = 64, serializer = ByteArrayFieldParser.class)
    private byte[] random;
    // Sent as a string of at most 32 characters; this class does not check its value.
    @CommandField(name = "加密方式", index = 5, maxLen = 32, serializer = StringFieldParser.class)
    private String encryptModel;
    // Up to 64 bytes, the last request field.
    @CommandField(name = "附加输入", index = 6, maxLen = 64, serializer = ByteArrayFieldParser.class)
    private byte[] extraData;

    public ReadUmsTrackRequest(SwiperReadModel[] models, TrackSecurityPaddingType paddingType, int dataBlockType,
                               byte[] workingKey, byte[] random, String encryptModel, byte[] extraData) {
        this.readType = PlainTrackRequest.readType(models);
        // Sent as the constant's ordinal, so reordering TrackSecurityPaddingType changes what the
        // device receives. A null padding type throws NullPointerException.
        this.paddingType = paddingType.ordinal();
        this.dataBlockType = dataBlockType;
        this.workingKey = workingKey;
        this.random = random;
        this.encryptModel = encryptModel;
        this.extraData = extraData;
    }

    @ResponseEntity
    public static class ReadUmsTrackReply extends AbstractResponse {
        @CommandField(name = "刷卡结果", index = 0, fixLen = 1, maxLen = 1, serializer = SwipRespCodeFieldParser.class)
        private SwipRespCode resultCode;
        @CommandField(name = "主账号（屏蔽）", index = 1, maxLen = 32, serializer = StringFieldParser.class)
        private String acctNo;
        @CommandField(name = "主账号摘要", index = 2, maxLen = 64, serializer = StringFieldParser.class)
        private String acctHashId;
        @CommandField(name = "一磁道数据", index = 3, maxLen = 128, serializer = ByteArrayFieldParser.class)
        private byte[] firstTrackData;
        @CommandField(name = "二磁道数据", index = 4, maxLen = 64, serializer = ByteArrayFieldParser.class)
        private byte[] secondTrackData;
        @CommandField(name = "三磁道数据", index = 5, maxLen = 128, serializer = ByteArrayFieldParser.class)
        private byte[] thirdTrackData;
        /**
         * Exactly 7 bytes, kept whole rather than split into expiry and service code.
         */
        @CommandField(name = "有效期与服务码", index = 6, fixLen = 7, maxLen = 7, serializer = ByteArrayFieldParser.class)
        private byte[] validAndServiceCode;
        /**
         * Read as a string here, while SimposTrackReply keeps the KSN as bytes.
         */
        @CommandField(name = "KSN", index = 7, maxLen = 32, serializer = StringFieldParser.class)
        private String ksn;
        /**
         * Up to 128 bytes, returned unparsed.
         */
        @CommandField(name = "附加数据", index = 8, maxLen = 128, serializer = ByteArrayFieldParser.class)
        private byte[] additionData;

        public SwipRespCode getResultCode() {
            return resultCode;
        }

        /**
         * A new Account on each call, from the masked number and its digest.
         */
        public Account getAccount() {
            return new Account(acctNo, acctHashId);
        }

        public byte[] getFirstTrackData() {
            return firstTrackData;
        }

        public byte[] getSecondTrackData() {
            return secondTrackData;
        }

        public byte[] getThirdTrackData() {
            return thirdTrackData;
        }

        /**
         * Returns the 7-byte array held by the reply, not a copy.
         */
        public byte[] getSecondTrackValidAndSeriveCode() {
            return validAndServiceCode;
        }

        public String getKsn() {
            return ksn;
        }

        /**
         * Returns the additional data as received; splitting out its length and parts is left to
         * the caller.
         */
        public byte[] getAdditionData() {
            return additionData;
        }
    }
}
