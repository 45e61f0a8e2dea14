/*
 * Reads tracks encrypted under a working key chosen by index, under command D1 25. The constructor
 * reuses PlainTrackRequest.readType for the track mask, sends the padding type by ordinal and
 * takes only the index from the WorkingKey. The input data, the context string and the dispersion
 * string follow as fields 3 to 5. The reply keeps the result as a plain int until getResultType
 * maps it. It gives the expiry, KSN and service code as separate fields.
 */
package com.newland.me.swiper;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 以工作密钥加密读取磁道：账号、磁道、有效期、服务码、KSN与扩展数据。
 * <p>
 * The result goes as the position of the constant in SwipResultType.
 */
@CommandEntity(code = {(byte) 0xD1, 0x25}, responseClass = SimposTrackRequest.SimposTrackReply.class)
public class SimposTrackRequest extends AbstractRequest {
    @CommandField(name = "磁道读取模式", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int readType;
    @CommandField(name = "磁道补位方式", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int paddingType;
    // One byte; it carries the index taken from the WorkingKey, not the key itself.
    @CommandField(name = "工作密钥索引", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int workingKeyIndex;
    // Up to 64 bytes, stored as the caller's array.
    @CommandField(name = "输入数据", index = 3, maxLen = 64, serializer = ByteArrayFieldParser.class)
    private byte[] data;
    // Sent as a string of at most 64 characters.
    @CommandField(name = "附加信息", index = 4, maxLen = 64, serializer = StringFieldParser.class)
    private String context;
    // Up to 64 characters, the last request field.
    @CommandField(name = "分散因子", index = 5, maxLen = 64, serializer = StringFieldParser.class)
    private String dispersion;

    public SimposTrackRequest(SwiperReadModel[] models, TrackSecurityPaddingType paddingType, WorkingKey workingKey,
                              byte[] data, String context, String dispersion) {
        this.readType = PlainTrackRequest.readType(models);
        this.paddingType = paddingType.ordinal();
        // Only the key's index is sent; a null WorkingKey throws NullPointerException here.
        this.workingKeyIndex = workingKey.getIndex();
        this.data = data;
        this.context = context;
        this.dispersion = dispersion;
    }

    @ResponseEntity
    public static class SimposTrackReply extends AbstractResponse {
        /**
         * A one-byte int rather than a SwipRespCode as in the other two replies; getResultType
         * turns it into a SwipResultType.
         */
        @CommandField(name = "刷卡结果", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int resultType;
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
        @CommandField(name = "有效期(YYMM)", index = 6, fixLen = 4, maxLen = 4, serializer = StringFieldParser.class)
        private String validDate;
        /**
         * Raw bytes, up to 32, while ReadUmsTrackReply reads the KSN as a string.
         */
        @CommandField(name = "KSN", index = 7, maxLen = 32, serializer = ByteArrayFieldParser.class)
        private byte[] ksn;
        /**
         * Exactly three characters, kept apart from the four-character expiry.
         */
        @CommandField(name = "服务码", index = 8, fixLen = 3, maxLen = 3, serializer = StringFieldParser.class)
        private String serviceCode;
        /**
         * Numbered 10, so it is read after the service code at 8.
         */
        @CommandField(name = "扩展数据", index = 10, maxLen = 128, serializer = ByteArrayFieldParser.class)
        private byte[] extraData;

        public SwipResultType getResultType() {
            // Uses the int as an index into SwipResultType.values(), so 0 gives the first
            // constant. A value at or past the number of constants throws
            // ArrayIndexOutOfBoundsException.
            return SwipResultType.values()[resultType];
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

        public String getValidDate() {
            return validDate;
        }

        public byte[] getKsn() {
            return ksn;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public byte[] getExtraData() {
            return extraData;
        }
    }
}
