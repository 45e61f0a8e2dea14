/*
 * Result of Swiper.readPlainTrack: a response code, the account, the read models asked for and the
 * raw track bytes. The full constructor always records SUCCESS, so a failure can only be built
 * with the code-only constructor, which leaves every other field null. No setters exist; toString
 * builds a single-line debug form.
 */
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.util.Dump;

public class SwipResult {
    public SwipResult(SwipRespCode swipRespCode) {
        this.swipRespCode = swipRespCode;
    }

    private SwipRespCode swipRespCode;

    private Account account;

    private SwiperReadModel[] readModels;

    private byte[] firstTrackData;

    private byte[] secondTrackData;

    private byte[] thirdTrackData;

    private byte[] trackDatas;

    /**
     * trackDatas is kept beside the three per-track arrays; nothing here checks that they agree.
     */
    public SwipResult(Account account, SwiperReadModel[] readModels, byte[] firstTrackData, byte[] secondTrackData, byte[] thirdTrackData, byte[] trackDatas) {
        super();
        this.swipRespCode = SwipRespCode.SUCCESS;
        this.account = account;
        this.readModels = readModels;
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.trackDatas = trackDatas;
    }

    public Account getAccount() {
        return account;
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

    public SwiperReadModel[] getReadModels() {
        return readModels;
    }

    public SwipRespCode getRespCode() {
        return swipRespCode;
    }

    public byte[] getTrackDatas() {
        return trackDatas;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("swipRslt(");
        stringBuilder.append("rsltType:").append(swipRespCode).append(",");
        // A null account prints as the text null.
        stringBuilder.append("acct:").append(account == null ? "null" : account).append(",");
        stringBuilder.append("readModels:");
        // Each model is followed by a bar, the last included: two models A and B give
        // readModels:A|B|, and an empty array gives readModels: with nothing before the comma.
        if (readModels != null) {
            for (SwiperReadModel swiperReadModel : readModels) {
                stringBuilder.append(swiperReadModel).append("|");
            }
        } else {
            stringBuilder.append("null");
        }
        stringBuilder.append(",");
        // Byte arrays go through Dump.getHexDump; null arrays print as null, so getHexDump is
        // never called with null.
        stringBuilder.append("firstTrackData:").append(firstTrackData == null ? "null" : Dump.getHexDump(firstTrackData)).append(",");
        stringBuilder.append("secondTrackData:").append(secondTrackData == null ? "null" : Dump.getHexDump(secondTrackData)).append(",");
        stringBuilder.append("thirdTrackData:").append(thirdTrackData == null ? "null" : Dump.getHexDump(thirdTrackData)).append(",");
        stringBuilder.append("trackDatas:").append(trackDatas == null ? "null" : Dump.getHexDump(trackDatas));
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
