/*
 * Requests PBOC transaction data for a given tag string and decodes the TLV reply. From the reply
 * it takes a verify type and a card number; for certificate verification it also takes a
 * certificate status and number. The getters return these values only after handleData has run.
 * VerifyTypeStep reads them to choose the next step of the trade.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.util.Hashtable;

/**
 * 说明:返回PBOC交易数据执行类
 * <p>
 */

public class PbocTransactionDataAction extends InstructionAction {
    private static final String TAG = "PbocTransactionDataAction";

    /**
     * These values are compared with the first value byte of the FF60 item.
     */
    public static final int VERIFY_TYPE_OFFLINE_PIN = 0x02; // 脱机PIN
    public static final int VERIFY_TYPE_ONLINE_PIN = 0x01; // 联机PIN
    public static final int VERIFY_TYPE_CERT = 0x05;       // 证件验证

    private String transData;
    private int resultType;
    private String pan;
    private int certStatus;
    private String certNo;

    /**
     * Converts BCD bytes to digit text and drops one trailing 'f' pad digit. For example, if
     * toBCDString yields "62258F", the result is "62258". Any exception, such as substring failing
     * on empty text, is printed, and an empty string is returned instead.
     */
    private String bcdToPan(byte[] panBuffer) {
        String pan = "";

        try {
            String bcdText = ByteUtils.toBCDString(panBuffer);
            int i = bcdText.length();
            if (bcdText.substring(i - 1).equalsIgnoreCase("f")) {
                pan = bcdText.substring(0, i - 1);
            } else {
                pan = bcdText;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pan;
    }

    public int getResultType() {
        return resultType;
    }

    public String getPan() {
        return pan;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public String getCertNo() {
        return certNo;
    }

    public PbocTransactionDataAction(CommunicationManager manager, BaseListener listener, String transData) {
        super(manager, listener);
        this.transData = transData;
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(TAG, "create instruction");
        return InstructionFactory.getInstance().buildPbocTransactionData(transData);
    }

    @Override
    public void handleData(byte[] data) {

        // Items are looked up by tag. FF60 and FF03 must be present: a missing one throws
        // NullPointerException below, which VerifyTypeStep catches as a data error.
        Hashtable tlvItems = TlvEncoder.decode(data);
        TlvItem typeItem = (TlvItem) tlvItems.get("FF60");
        TlvItem panItem = (TlvItem) tlvItems.get("FF03");
        TlvItem statusItem = (TlvItem) tlvItems.get("FF61");
        TlvItem certNoItem = (TlvItem) tlvItems.get("FF62");

        // Java bytes are signed, so a first byte above 0x7F becomes negative and matches none of
        // the verify-type constants.
        resultType = typeItem.getValue()[0];
        pan = bcdToPan(panItem.getValue());
        //用户选择证件验证，则返回证件验证结果和证件号
        if (resultType == VERIFY_TYPE_CERT) {
            certStatus = statusItem.getValue()[0];
            certNo = new String(certNoItem.getValue());
        }
    }

    /**
     * No trade callback is made here; the owning step reads the getters instead.
     */
    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }
}
