/*
 * Receives the outcomes of ReaderEmvL1 requests, mostly as one success or data callback per
 * request named after it, with failures through the inherited onError. The two nested listeners
 * repeat onPrintSucc and the card-detection callbacks for the two requests that take their own
 * listener object.
 */
package com.chinaums.umsicc.api.listener;

import java.util.List;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermInfo;
import com.chinaums.umsicc.api.param.TermParam;

/**
 * EMV L1 指令的回调。
 */
public interface EmvL1CmdListener extends BaseListener {

    /** 打印机状态。 */
    enum PrinterStatus {
        /**
         * Value delivered by onGetPrinterStatu in answer to getPrinterStatu.
         */
        NORMAL,
        LACK_PAPER,
        BUSY,
        NOT_RESPONSE,
        OTHER
    }

    /** 非固定数据打印的回调。 */
    interface PrintDataNotFixDataListener extends BaseListener {

        void onPrintSucc();
    }

    /** 特殊卡检卡的回调。 */
    interface RequestSpecialCardListener extends BaseListener {

        void onIcCardIn();

        void onReturnMagCardData(String track2, String track3, String cardNo);
    }

    void onResetTerminalSucc();

    void onGetTerminalInfo(TermInfo termInfo);

    void onSetTerminalParamSucc();

    void onGetTerminalParam(TermParam termParam);

    void onLoadWorkKeySucc();

    void onReturnPIN(String pinBlock);

    void onReturnMAC(byte[] mac);

    /**
     * One of two card-detection outcomes; unlike onReturnMagCardData, it carries no data, only the
     * event itself.
     */
    void onIcCardIn();

    void onReturnMagCardData(String track2, String track3, String cardNo);

    /**
     * Receives the answer-to-reset string after powerOnIcCard.
     */
    void onPowerOnIcCardSucc(String atr);

    void onPowerDownIcCardSucc();

    void onReturnApduResult(String apduResult);

    /**
     * A boxed Boolean: unboxing it directly, as in an if test, throws NullPointerException if null
     * is passed.
     */
    void onGetReaderIcCardSlotStatu(Boolean isExistCard);

    void onClearVoidInfoSucc();

    void onGetVoidInfo(String voidInfo);

    void onSaveVoidInfoSucc();

    /**
     * Each of the three record stores reports its count on its own callback; this one answers
     * getFlowRecordNum.
     */
    void onGetFlowRecordNum(int num);

    void onSaveFlowRecordSucc();

    /**
     * Shared by both getFlowRecord overloads, whether the record was looked up by number string or
     * by index.
     */
    void onGetFlowRecord(FlowRecord flowRecord);

    void onClearFlowRecordSucc();

    void onUpdateFlowRecordSucc();

    void onGetOfflineFlowRecordNum(int num);

    void onSaveOfflineFlowRecordSucc();

    void onGetOfflineFlowRecord(FlowRecord flowRecord);

    void onClearOfflineFlowRecordSucc();

    void onReadSerialNo(String serialNo);

    void onUpateSerialNoSucc();

    void onReadBatchNo(String batchNo);

    void onUpdateBatchNoSucc();

    void onDisplayTextSucc();

    void onGetSettlementInfo(SettlementInfo settlementInfo);

    void onSaveSettlementInfoSucc();

    void onClearSettlementInfoSucc();

    void onSaveScriptInfoSucc();

    void onGetScriptInfo(String scriptInfo);

    void onClearScriptInfoSucc();

    void onSavePublicKeyCertSucc();

    void onGetPublicKeyCert(byte[] cert);

    void onClearPublicKeyCertSucc();

    void onGetTermVerificationData(byte[] tvr);

    void onSaveIndustryIdSucc();

    void onGetIndustryId(String industryId);

    void onClearIndustryIdSucc();

    void onGetSignInfoNum(int num);

    void onSaveSignInfoSucc();

    void onGetSignInfo(SignInfo signInfo);

    void onClearSignInfoSucc();

    void onUpdateSignInfoSucc();

    void onGetFailOfflineFlowRecordNum(int num);

    void onSaveFailOfflineFlowRecordSucc();

    void onGetFailOfflineFlowRecord(FlowRecord flowRecord);

    /**
     * A raw List: the signature fixes no element type, so each element needs a cast before use.
     */
    void onGetAllFailOfflineFlowRecord(List flowRecordList);

    void onClearAllFailOfflineFlowRecordSucc();

    void onResetPrinterSucc();

    void onGetPrinterStatu(PrinterStatus status);

    void onSetPrintFormatSucc();

    void onPrintSucc();
}
