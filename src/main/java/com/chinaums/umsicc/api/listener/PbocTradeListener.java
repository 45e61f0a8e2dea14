/*
 * Outcomes of the six PbocTradeManager calls, one callback each, with failures through onError.
 */
package com.chinaums.umsicc.api.listener;

/**
 * PBOC 交易的回调。
 */
public interface PbocTradeListener extends BaseListener {

    /**
     * Track lengths come as separate ints next to the track strings.
     */
    void onStartTradeSuccess(String cardType, String cardNo, int track2Len, int track3Len, String track2, String track3);

    void onFinishTradeSuccess(int errorArea, int signMode, String msg);

    void onGetEmvData(String emvData);

    void onPromptPullOutCardSuccess();

    void onEcashTrade(int state, int result, String scriptResult);

    void OnECashBalanceQuerySucc(String balance);
}
