/*
 * Adds IC card work to UMSSwipeBasic: AID and RID list edits, PBOC steps that answer delegate
 * requests, raw APDU exchange and offline transaction handling, with results through
 * UMSSwipeICCDelegate.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * IC 卡刷卡器接口：AID/RID 管理、PBOC 流程、APDU 和脱机交易。
 */
public interface UMSSwipeICC extends UMSSwipeBasic {

    void updateAID(UMSSwipeBasic.Operation op, String aid);

    void updateRID(UMSSwipeBasic.Operation op, String rid);

    void sendOnlineProcessResult(Hashtable<String, String> onlineProcessResult);

    void powerOnIcc();

    void powerOffIcc();

    void sendApdu(String apdu, int apduLength);

    /**
     * Answers onRequestSelectApplication; cancelSelectApplication declines instead.
     */
    void selectApplication(int applicationIndex);

    void cancelSelectApplication();

    void confirmTransaction();

    void confirmOfflineTransaction(String identifier);

    void getOfflineTransactionInfo(String identifier);

    void getOfflineTransactions(boolean include);

    void confirmAllOfflineTransactions();
}
