/*
 * Result returned by readPlainResult, readSimposResult and readEncryptResult. It adds validDate,
 * serviceCode, ksn and extInfo to the fields SwipResult has, and uses SwipResultType rather than
 * SwipRespCode. The full constructor always records SUCCESS, while the type-only constructor
 * leaves all other fields null. Fields are set once and read through getters only.
 */
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.util.Dump;

public class SwipResult2 {
	
    public SwipResult2(SwipResultType rsltType) {
        this.rsltType = rsltType;
    }
    
	private SwipResultType rsltType;

	private Account account;
	
	private SwiperReadModel[] readModels;
	
	private byte[] firstTrackData;

	private byte[] secondTrackData;
	
	private byte[] thirdTrackData;
	
	private byte[] trackDatas;
	
	private String validDate;
	
	private String serviceCode;
	
	/**
	 * Held as bytes, unlike the String ksn in ReadUmsSwiperResult.
	 */
	private byte[] ksn;
	
	private byte[] extInfo;

    /**
     * Arrays are stored by reference, so a caller that later changes them also changes this
     * result.
     */
    public SwipResult2(Account account, SwiperReadModel[] readModels, byte[] firstTrackData, byte[] secondTrackData, byte[] thirdTrackData, byte[] trackDatas, String validDate,
            String serviceCode,byte[] ksn,byte[] extInfo) {
		super();
		this.rsltType = SwipResultType.SUCCESS;
		this.account = account;
		this.readModels = readModels;
		this.firstTrackData = firstTrackData;
		this.secondTrackData = secondTrackData;
		this.thirdTrackData = thirdTrackData;
		this.trackDatas = trackDatas;
		this.validDate = validDate;
		// 服务代码
		this.serviceCode = serviceCode;
		
		this.ksn = ksn;
		
		this.extInfo = extInfo;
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
	
	public SwipResultType getRsltType() {
		return rsltType;
	}

	public byte[] getTrackDatas() {
		return trackDatas;
	}

	public String getValidDate() {
		return validDate;
	}

	public String getServiceCode() {
		return serviceCode;
	}
	
	public byte[] getKsn() {
		return ksn;
	}
	
    public byte[] getExtInfo() {
		return extInfo;
	}

	/**
	 * Prints the same fields as SwipResult; validDate, serviceCode, ksn and extInfo are not
	 * included, so read their getters when debugging.
	 */
	@Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("swipRslt(");
        stringBuilder.append("rsltType:").append(rsltType).append(",");
        stringBuilder.append("acct:").append(account == null ? "null" : account).append(",");
        stringBuilder.append("readModels:");
        // Each model is followed by a bar, including the last, so one model X prints readModels:X|
        // and a null array prints readModels:null.
        if (readModels != null) {
            for (SwiperReadModel swiperReadModel : readModels) {
                stringBuilder.append(swiperReadModel).append("|");
            }
        } else {
            stringBuilder.append("null");
        }
        stringBuilder.append(",");
        // Null arrays print as null; others are rendered by Dump.getHexDump.
        stringBuilder.append("firstTrackData:").append(firstTrackData == null ? "null" : Dump.getHexDump(firstTrackData)).append(",");
        stringBuilder.append("secondTrackData:").append(secondTrackData == null ? "null" : Dump.getHexDump(secondTrackData)).append(",");
        stringBuilder.append("thirdTrackData:").append(thirdTrackData == null ? "null" : Dump.getHexDump(thirdTrackData)).append(",");
        stringBuilder.append("trackDatas:").append(trackDatas == null ? "null" : Dump.getHexDump(trackDatas));
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
