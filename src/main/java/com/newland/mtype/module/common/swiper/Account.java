package com.newland.mtype.module.common.swiper;

/**
 * 卡账户：屏蔽后的主账号与账号的散列标识。
 */
public class Account {

	private final String acctNo;
	private final String acctHashId;

	public Account(String acctNo, String acctHashId) {
		this.acctNo = acctNo;
		this.acctHashId = acctHashId;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public String getAcctHashId() {
		return acctHashId;
	}
}
