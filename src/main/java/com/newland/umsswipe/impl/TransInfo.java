/*
 * Plain holder for one parsed transaction: merchant name, amount, type label and time text.
 * TransInfoUtil fills it, and toString prints the merchant under the label "trmn".
 */
package com.newland.umsswipe.impl;

/**
 * 交易信息对象
 * 
 *
 */
public class TransInfo {
	/**
	 * 商户号
	 */
   private String merchant;
	/**
	 * 交易金额
	 */
	private int anmout;
   /**
    * 交易类型
    */
	private String type;
	/**
	 * 交易时间
	 */
	private String time;
	public String getMerchant() {
		return merchant;
	}
	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}
	@Override
	public String toString() {
		return "TransInfo [trmn=" + merchant + ", anmout=" + anmout + ", type="
				+ type + ", time=" + time + "]";
	}
	/**
	 * The amount is filled from decimal digits parsed in TransInfoUtil.getTransInfo.
	 */
	public int getAnmout() {
		return anmout;
	}
	public void setAnmout(int anmout) {
		this.anmout = anmout;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * The time is "yyyy-MM-dd HH:mm:ss" text, or null when TransInfoUtil.formatDate fails.
	 */
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
}
