/*
 * Adds IC card callbacks to UMSSwipeBasicDelegate: PBOC requests the caller must answer, final
 * transaction results, and result callbacks for most UMSSwipeICC operations.
 */
package com.chinaums.umsswipe.api;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * {@link UMSSwipeICC} 的回调，由调用方实现。
 */
public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate {

    void onStartPboc();

    void onRequestSelectApplication(ArrayList<String> apps);

    /**
     * The caller replies with UMSSwipeICC.sendOnlineProcessResult.
     */
    void onRequestOnlineProcess(Hashtable<String, String> data);

    void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data);

    /**
     * Unlike the other maps here, values are Object, so each one needs a cast.
     */
    void onReturnOfflineInquiry(Hashtable<String, Object> data);

    void onReturnUpdateAIDResult(boolean ok);

    void onReturnUpdateRIDResult(boolean ok);

    void onReturnPowerOnIccResult(boolean ok, String ksn, String atr, int atrLength);

    void onReturnPowerOffIccResult(boolean ok);

    void onReturnApduResult(boolean ok, String apdu, int length);

    void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> info);

    void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> list);
}
