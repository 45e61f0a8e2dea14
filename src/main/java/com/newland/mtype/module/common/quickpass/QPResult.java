package com.newland.mtype.module.common.quickpass;

/**
 * 非接卡上电结果
 */
public class QPResult {

	private final QPCardType cardType;
	private final byte[] cardSerialNumber;
	private final byte[] atqa;

	public QPResult(QPCardType cardType, byte[] cardSerialNumber, byte[] atqa) {
		this.cardType = cardType;
		this.cardSerialNumber = cardSerialNumber;
		this.atqa = atqa;
	}

	public QPCardType getCardType() {
		return cardType;
	}

	public byte[] getCardSerialNumber() {
		return cardSerialNumber;
	}

	public byte[] getAtqa() {
		return atqa;
	}
}
