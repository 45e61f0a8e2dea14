/*
 * A plain public-field record of settlement data: three string header fields and five int Num/Amt
 * pairs. Being int, each amount tops out at 2147483647.
 */
package com.chinaums.umsicc.api.param;

/**
 * 结算信息。
 */
public class SettlementInfo {

    public String szMsgID;

    public String szProcCode;

    public String szTransType;

    public int szDebitNum;

    public int szDebitAmt;

    public int szCreditNum;

    public int szCreditAmt;

    public int offTransNum;

    public int offTransAmt;

    public int saleNum;

    public int saleAmt;

    public int transNum;

    public int transAmt;
}
