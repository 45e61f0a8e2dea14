/*
 * Starts a PBOC transaction on the device and collects the AID list that comes back. buildRequest
 * passes the five constructor values to InstructionFactory.buildTransactionData. handleData
 * decodes the FF4B item of the reply into AidParam objects, and callers read them through
 * getAidParams, because onPbocTradeResult delivers nothing.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.TlvTags;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class StartPbocTransactionAction extends InstructionAction {
    private static final String LOG_TAG = "StartPbocTransactionAction";
    private boolean startFlag;
    private int transactionType;
    private byte startMode;
    private boolean forceOnlinePin;
    private String extraData;
    /**
     * Null until a reply containing FF4B is handled; each such reply replaces it with a fresh
     * list.
     */
    List aidParams;

    public List getAidParams() {
        return aidParams;
    }

    public StartPbocTransactionAction(CommunicationManager transport, BaseListener resultListener, boolean startFlag,
                                      int transactionType, byte startMode, boolean forceOnlinePin, String extraData) {
        super(transport, resultListener);
        this.startFlag = startFlag;
        this.transactionType = transactionType;
        this.startMode = startMode;
        this.forceOnlinePin = forceOnlinePin;
        this.extraData = extraData;
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(LOG_TAG, "create instruction");
        return InstructionFactory.getInstance().buildTransactionData(startFlag, transactionType, startMode,
                forceOnlinePin, extraData);
    }

    @Override
    public void handleData(byte[] data) {
        Hashtable<String, TlvItem> tlvItems = TlvEncoder.parse(data);
        TlvItem item = tlvItems.get(TlvTags.TAG_FF4B);
        // Without FF4B, the earlier list, or null, is kept.
        if (item == null) {
            return;
        }
        aidParams = new ArrayList();
        byte[] aidList = item.getValue();
        // each entry: 0x1b, aid length, aid, content length, content, priority
        for (int i = 0; i < aidList.length; i++) {
            AidParam aidParam = new AidParam();
            // Parsing stops at the first byte that is not the 0x1b marker, keeping the entries
            // already added.
            if (aidList[i] != 0x1b) {
                break;
            }
            i = i + 1;
            if (i >= aidList.length) {
                break;
            }
            int aidLength = aidList[i] & 0xFF;
            i = i + 1;
            // Each length is checked against the bytes left, so a truncated entry ends the loop
            // and is not added.
            if (aidLength > aidList.length - i) {
                break;
            }
            byte[] aid = new byte[aidLength];
            System.arraycopy(aidList, i, aid, 0, aid.length);
            aidParam.setAid(ByteUtils.byteArray2HexString(aid));

            i = i + aid.length;
            if (i >= aidList.length) {
                break;
            }
            int contentLength = aidList[i] & 0xFF;
            i = i + 1;
            if (contentLength > aidList.length - i) {
                break;
            }
            byte[] aidValue = new byte[contentLength];
            System.arraycopy(aidList, i, aidValue, 0, aidValue.length);
            aidParam.setAidContent(ByteUtils.byteArray2HexString(aidValue));

            i = i + aidValue.length;
            if (i >= aidList.length) {
                break;
            }
            // The priority byte closes the entry, and the loop's i++ then moves to the next
            // marker. Example: 1B 02 A0 00 01 5F 01 gives one entry with aid bytes A0 00, content
            // byte 5F and priority 1; i then reaches 7 and the loop ends.
            aidParam.setAidPriority(aidList[i]);
            aidParams.add(aidParam);
        }
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }
}
