/*
 * Declares the reader's level-one command set: terminal parameters and keys, PIN and MAC, card
 * detection, IC card power and APDU exchange, on-device stores for records, settlement, scripts,
 * certificates and signatures, and display and printing. Every method returns void, so the only
 * way to get a result is a callback on the EmvL1CmdListener set through setEmvL1CmdListener; for
 * example, computeMAC answers with onReturnMAC(byte[]). Two requests, printDataNotFixData and
 * requestSpecialCard, take their own listener argument instead. The three enums pick the key kind
 * for loadWorkKey, the MAC mode for computeMAC and the card kinds accepted by requestCard and
 * requestSpecialCard.
 */
package com.chinaums.umsicc.api;

import java.util.List;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermParam;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;

/**
 * EMV L1 接口：终端参数、密钥、检卡、IC 卡、存储记录和打印。
 */
public interface ReaderEmvL1 {

    /** 工作密钥类型。 */
    enum KeyType {
        /**
         * Selects the key kind for loadWorkKey; success is reported by onLoadWorkKeySucc.
         */
        MASTER,
        TRACK,
        PIN,
        MAC,
        MASTER_CONTROL
    }

    /** MAC 算法。 */
    enum MacAlgType {
        ECB,
        CBC
    }

    /** 允许的卡类型。 */
    enum RequestCardType {
        MAGNETIC_CARD,
        IC_CARD,
        MAGNETIC_IC_CARD,
        RF_CARD,
        MAGNETIC_IC_RF_CARD
    }

    void setEmvL1CmdListener(EmvL1CmdListener listener);

    void resetTerminal();

    void getTermInfo();

    void setTermParam(int paramId, TermParam termParam);

    void getTermParam(int paramId);

    void requestPIN(int pinKeyIndex);

    void computeMAC(int macKeyIndex, byte[] data, MacAlgType macAlgType);

    /**
     * The detection outcome arrives either as onIcCardIn or as onReturnMagCardData, which carries
     * track2, track3 and the card number.
     */
    void requestCard(int cardAppFunctionEnable, String cardValidRuleName, int waitSeconds, int terminalFunctionEnable, boolean supportMagCard, RequestCardType allowCardType);

    /**
     * Takes the same arguments as requestCard, minus allowCardType.
     */
    void requestMagCardSwipe(int cardAppFunctionEnable, String cardValidRuleName, int waitSeconds, int terminalFunctionEnable, boolean supportMagCard);

    void powerOnIcCard();

    void powerDownIcCard();

    void sendApduCmd(String apduCmd);

    void getReaderIcCardSlotStatu();

    void clearVoidInfo(int index);

    void getVoidInfo(int index);

    void saveVoidInfo(int index, String voidInfo);

    /**
     * Flow records are kept per aid in three separate stores: normal, offline and failed offline.
     * Each store has its own count, save, get and clear calls; only the normal store has an update
     * call, and only the failed store has a get-all.
     */
    void getFlowRecordNum(int aid);

    void saveFlowRecordData(int aid, FlowRecord flowRecord);

    /**
     * Both getFlowRecord overloads answer on onGetFlowRecord; one looks the record up by its
     * number string, the other by an int index.
     */
    void getFlowRecord(int aid, String flowRecordNo);

    void getFlowRecord(int aid, int index);

    void clearFlowRecord(int aid);

    void updateFLowRecord(int aid, FlowRecord flowRecord);

    void getOfflineFlowRecordNum(int aid);

    void saveOfflineFlowRecordData(int aid, FlowRecord flowRecord);

    void getOfflineFlowRecord(int aid, String flowRecordNo);

    void getOfflineFlowRecord(int aid, int index);

    void clearOfflineFlowRecord(int aid);

    void getFailOfflineFlowRecordNum(int aid);

    void saveFailOfflineFlowRecordData(int aid, FlowRecord flowRecord);

    void getFailOfflineFlowRecord(int aid, String flowRecordNo);

    void getFailOfflineFlowRecord(int aid, int index);

    void getAllFailOfflineFlowRecord(int aid);

    void clearAllFailOfflineFlowRecord(int aid);

    void loadWorkKey(int keyId, int specId, String keyData, String keyCV, KeyType keyType);

    void readSerialNo(int index);

    void updateSerialNo(int index, String serialNo);

    void readBatchNo(int index);

    void updateBatchNo(int index, String batchNo);

    void displayText(int area, int line, String text, boolean backlightOn, int backlightLast);

    void saveSettlementInfo(int aid, SettlementInfo settlementInfo);

    void getSettlementInfo(int aid);

    void clearSettlementInfo(int aid);

    void saveScriptInfo(int aid, String scriptInfo);

    void getScriptInfo(int aid);

    void clearScriptInfo(int aid);

    void savePublicKeyCert(int index, byte[] cert);

    void getPublicKeyCert(int index);

    void clearPublicKeyCert(int index);

    void getTermVerificationData(int index);

    void saveIndustryId(int index, String industryId);

    void getIndustryId(int index);

    void clearIndustryId(int index);

    void getSignInfoNum(int aid);

    void saveSignInfoData(int aid, SignInfo signInfo);

    void getSignInfo(int aid, String signInfoNo);

    void getSignInfo(int aid, int index);

    void clearSignInfo(int aid);

    void updateSignInfo(int aid, SignInfo signInfo);

    void resetPrinter();

    void getPrinterStatu();

    void setPrintFormat(BaseFontPix fontPix);

    /**
     * printMessage is a raw List, so the signature fixes no element type; completion is reported
     * by onPrintSucc.
     */
    void printData(int pageNum, List printMessage);

    void printDataNotFixData(int pageNum, List printMessage, EmvL1CmdListener.PrintDataNotFixDataListener listener);

    void requestSpecialCard(int cardAppFunctionEnable, String cardValidRuleName, int waitSeconds, int terminalFunctionEnable, RequestCardType allowCardType, EmvL1CmdListener.RequestSpecialCardListener listener);
}
