package com.newland.mtype.module.common.emv;

/**
 * 卡片信息：卡号、接口设备序列号、卡序列号与有效期。
 */
public class EmvCardInfo extends AbstractEmvPackage {

	@EmvTagDefined(tag = 0x5A)
	private String cardNo;

	@EmvTagDefined(tag = 0x9F1E)
	private String interfaceDeviceSN;

	@EmvTagDefined(tag = 0x5F34)
	private String cardSequenceNumber;

	@EmvTagDefined(tag = 0x5F24)
	private String cardExpirationDate;

	public EmvCardInfo(String cardNo, String interfaceDeviceSN, String cardSequenceNumber, String cardExpirationDate) {
		this.cardNo = cardNo;
		this.interfaceDeviceSN = interfaceDeviceSN;
		this.cardSequenceNumber = cardSequenceNumber;
		this.cardExpirationDate = cardExpirationDate;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getInterfaceDeviceSN() {
		return interfaceDeviceSN;
	}

	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}

	public String getCardExpirationDate() {
		return cardExpirationDate;
	}
}
