/*
 * Mutable result of Swiper.readSwiperTrack: a response code, the account, the three tracks and
 * related bytes, a ksn and extra data. Either constructor sets up an instance, and every field can
 * be changed later through its setter, so all holders of the same object see each other's changes.
 */
package com.newland.mtype.module.common.swiper;

import java.util.Arrays;

public class ReadUmsSwiperResult {

	private SwipRespCode resultCode;

	private Account account;

	private byte trackIndicatingbit;

	private byte[] firstTrackData;
	private byte[] secondTrackData;
	private byte[] thirdTrackData;

	private byte[] secondTrackValidAndSeriveCode;
	/**
	 * Kept as a String, while ReadSwiperResult and SwipResult2 keep ksn as bytes.
	 */
	private String ksn;
	private byte[] additionData;

	/**
	 * Byte arrays print through Arrays.toString as signed decimal lists, so bytes 0x01 and 0xFE
	 * read [1, -2]; a null array prints as null.
	 */
	@Override
	public String toString() {
		return "ReadUmsSwiperResult [resultCode=" + resultCode + ", account="
				+ account + ", trackIndicatingbit=" + trackIndicatingbit
				+ ", firstTrackData=" + Arrays.toString(firstTrackData)
				+ ", secondTrackData=" + Arrays.toString(secondTrackData)
				+ ", thirdTrackData=" + Arrays.toString(thirdTrackData)
				+ ", secondTrackValidAndSeriveCode="
				+ Arrays.toString(secondTrackValidAndSeriveCode) + ", ksn="
				+ ksn + ", additionData=" + Arrays.toString(additionData) + "]";
	}

	/**
	 * Code-only constructor for failures: account, ksn and every array stay null.
	 */
	public ReadUmsSwiperResult(SwipRespCode resultCode) {
		this.resultCode = resultCode;
	}

	public ReadUmsSwiperResult(SwipRespCode resultCode, Account account,
			byte[] firstTrackData, byte[] secondTrackData,
			byte[] thirdTrackData, byte[] secondTrackValidAndSeriveCode,
			String ksn, byte[] additionData) {
		// Arrays and the account are stored by reference, not copied, so later changes by the
		// caller show through the getters.
		this.resultCode = resultCode;
		this.account = account;
		this.trackIndicatingbit = trackIndicatingbit;
		this.firstTrackData = firstTrackData;
		this.secondTrackData = secondTrackData;
		this.thirdTrackData = thirdTrackData;
		this.secondTrackValidAndSeriveCode = secondTrackValidAndSeriveCode;
		this.ksn = ksn;
		this.additionData = additionData;
	}

	public SwipRespCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(SwipRespCode resultCode) {
		this.resultCode = resultCode;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public byte getTrackIndicatingbit() {
		return trackIndicatingbit;
	}

	public void setTrackIndicatingbit(byte trackIndicatingbit) {
		this.trackIndicatingbit = trackIndicatingbit;
	}

	public byte[] getFirstTrackData() {
		return firstTrackData;
	}

	public void setFirstTrackData(byte[] firstTrackData) {
		this.firstTrackData = firstTrackData;
	}

	public byte[] getSecondTrackData() {
		return secondTrackData;
	}

	public void setSecondTrackData(byte[] secondTrackData) {
		this.secondTrackData = secondTrackData;
	}

	public byte[] getThirdTrackData() {
		return thirdTrackData;
	}

	public void setThirdTrackData(byte[] thirdTrackData) {
		this.thirdTrackData = thirdTrackData;
	}

	public byte[] getSecondTrackValidAndSeriveCode() {
		return secondTrackValidAndSeriveCode;
	}

	public void setSecondTrackValidAndSeriveCode(
			byte[] secondTrackValidAndSeriveCode) {
		this.secondTrackValidAndSeriveCode = secondTrackValidAndSeriveCode;
	}

	public String getKsn() {
		return ksn;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public byte[] getAdditionData() {
		return additionData;
	}

	/**
	 * Like the other setters, accepts null without any check.
	 */
	public void setAdditionData(byte[] additionData) {
		this.additionData = additionData;
	}

}
