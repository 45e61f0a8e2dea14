/*
 * Drives a PBOC trade from startTrade to finishTrade with the issuer's decision, plus EMV tag
 * reads and electronic cash; results arrive through PbocTradeListener.
 */
package com.chinaums.umsicc.api.emvl2;

/**
 * PBOC 交易与电子现金。
 */
public interface PbocTradeManager {

    void startTrade(boolean asynTrade, int tradeAmount, byte transType, boolean pinNeed, String displayMessage, int autoSendTime);

    void finishTrade(boolean issuerApprove, String issuerData);

    void getEmvData(String tag);

    void promptPullOutCard();

    void ecashTrade(String amount);

    void eCashBalance();
}
