/*
 * Immutable result of Swiper.readTrack: a response code plus the card data read, set once through
 * a constructor and exposed only by getters.
 */
package com.newland.mtype.module.common.swiper;

public class ReadSwiperResult {

	/**
	 * Used when only the code is known; the other references stay null, and the three lengths and
	 * trackInfoIndex stay 0.
	 */
	public ReadSwiperResult(SwipRespCode resultCode) {
		this.resultCode = resultCode;
	}

	public ReadSwiperResult(SwipRespCode resultCode, int trackInfoIndex,
			byte[] ksn, byte[] random, String pan, String validateDate,
			int fistTrackLen, int secondTrackLen, int thirdTrackLen,
			byte[] secondThirdTrackData, byte[] firstTrackData) {
		super();
		this.resultCode = resultCode;
		this.trackInfoIndex = trackInfoIndex;
		this.ksn = ksn;
		this.random = random;
		this.pan = pan;
		this.validateDate = validateDate;
		// Track lengths are stored as passed and are not checked against firstTrackData or
		// secondThirdTrackData, so callers must keep them consistent.
		this.fistTrackLen = fistTrackLen;
		this.secondTrackLen = secondTrackLen;
		this.thirdTrackLen = thirdTrackLen;
		this.secondThirdTrackData = secondThirdTrackData;
		this.firstTrackData = firstTrackData;
	}

	private SwipRespCode resultCode;

	private int trackInfoIndex;

	private byte[] ksn;

	private byte[] random;

	private String pan;

	private String validateDate;

	private int fistTrackLen;

	private int secondTrackLen;

	private int thirdTrackLen;

	/**
	 * Second and third track data come in this single array, while the first track has its own.
	 */
	private byte[] secondThirdTrackData;

	private byte[] firstTrackData;

	public SwipRespCode getResultCode() {
		return resultCode;
	}

	public int getTrackInfoIndex() {
		return trackInfoIndex;
	}

	public byte[] getKsn() {
		return ksn;
	}

	public byte[] getRandom() {
		return random;
	}

	public String getPan() {
		return pan;
	}

	public String getValidateDate() {
		return validateDate;
	}

	public int getFistTrackLen() {
		return fistTrackLen;
	}

	public int getSecondTrackLen() {
		return secondTrackLen;
	}

	public int getThirdTrackLen() {
		return thirdTrackLen;
	}

	public byte[] getSecondThirdTrackData() {
		return secondThirdTrackData;
	}

	public byte[] getFirstTrackData() {
		return firstTrackData;
	}

}
