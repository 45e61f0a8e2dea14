package com.newland.mtype.module.common.emv;

/**
 * 终端参数，各域以EMV标签发往设备。
 */
public class TerminalConfig extends AbstractEmvPackage {

	@EmvTagDefined(tag = 0x9F1A)
	private String terminalCountryCode;

	@EmvTagDefined(tag = 0x5F2A)
	private String transactionCurrencyCode;

	@EmvTagDefined(tag = 0x9F35)
	private Integer terminalType;

	@EmvTagDefined(tag = 0x9F33)
	private byte[] terminalCapabilities;

	@EmvTagDefined(tag = 0x9F40)
	private byte[] additionalTerminalCapabilities;

	public void setTerminalCountryCode(String terminalCountryCode) {
		this.terminalCountryCode = terminalCountryCode;
	}

	public void setTransactionCurrencyCode(String transactionCurrencyCode) {
		this.transactionCurrencyCode = transactionCurrencyCode;
	}

	public void setTerminalType(Integer terminalType) {
		this.terminalType = terminalType;
	}

	public void setTerminalCapabilities(byte[] terminalCapabilities) {
		this.terminalCapabilities = terminalCapabilities;
	}

	public void setAdditionalTerminalCapabilities(byte[] additionalTerminalCapabilities) {
		this.additionalTerminalCapabilities = additionalTerminalCapabilities;
	}
}
