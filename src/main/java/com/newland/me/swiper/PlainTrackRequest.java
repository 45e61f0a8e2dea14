/*
 * Asks the swiper for track data in the clear, under command D1 23. The constructor folds the
 * chosen tracks into one bit mask, which is the only request field. The static readType is also
 * used by ReadUmsTrackRequest and SimposTrackRequest to build the same mask. The reply gives, in
 * wire order: a result code, the masked account number and its digest, the three tracks as raw
 * bytes, and the expiry as four YYMM characters.
 */
package com.newland.me.swiper;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.me.command.parser.SwipRespCodeFieldParser;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 读取明文磁道：账号、三个磁道与有效期。
 */
@CommandEntity(code = {(byte) 0xD1, 0x23}, responseClass = PlainTrackRequest.PlainTrackReply.class)
public class PlainTrackRequest extends AbstractRequest {
    // One byte holding the track bit mask built by readType.
    @CommandField(name = "磁道读取模式", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int readType;

    // A null array throws NullPointerException inside readType.
    public PlainTrackRequest(SwiperReadModel[] models) {
        this.readType = readType(models);
    }

    /**
     * One bit per track, as in SwipeReadConfig: first 1, second 2, third 4.
     */
    static int readType(SwiperReadModel[] models) {
        // Starts with no tracks, so an empty array sends 0.
        int mask = 0;
        for (SwiperReadModel model : models) {
            // Each model sets the bit at its ordinal: ordinals 0 and 2 give 1 | 4 = 5. A repeated
            // model sets the same bit again and changes nothing.
            mask |= 1 << model.ordinal();
        }
        return mask;
    }

    @ResponseEntity
    public static class PlainTrackReply extends AbstractResponse {
        /**
         * Decoded straight into SwipRespCode by its own parser, while SimposTrackReply reads the
         * result as an int.
         */
        @CommandField(name = "刷卡结果", index = 0, fixLen = 1, maxLen = 1, serializer = SwipRespCodeFieldParser.class)
        private SwipRespCode resultCode;
        @CommandField(name = "主账号（屏蔽）", index = 1, maxLen = 32, serializer = StringFieldParser.class)
        private String acctNo;
        @CommandField(name = "主账号摘要", index = 2, maxLen = 64, serializer = StringFieldParser.class)
        private String acctHashId;
        @CommandField(name = "一磁道数据", index = 3, maxLen = 128, serializer = ByteArrayFieldParser.class)
        private byte[] firstTrackData;
        /**
         * Track 2 allows at most 64 bytes, half the limit of tracks 1 and 3.
         */
        @CommandField(name = "二磁道数据", index = 4, maxLen = 64, serializer = ByteArrayFieldParser.class)
        private byte[] secondTrackData;
        @CommandField(name = "三磁道数据", index = 5, maxLen = 128, serializer = ByteArrayFieldParser.class)
        private byte[] thirdTrackData;
        /**
         * Exactly four characters.
         */
        @CommandField(name = "有效期(YYMM)", index = 6, fixLen = 4, maxLen = 4, serializer = StringFieldParser.class)
        private String validDate;

        public SwipRespCode getResultCode() {
            return resultCode;
        }

        /**
         * Builds a new Account on each call from the masked number and its digest.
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
    }
}
