/*
 * Sends the instruction that ends a PBOC trade, optionally forced and carrying caller-supplied
 * trade data. It decodes the TLV reply into a result code, a trade status and a DOL report.
 * handleData fills the fields, and onPbocTradeResult forwards status, result code and DOL hex to
 * the listener. The DOL count is only logged.
 */
package com.landicorp.umsicc.driver.action;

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

public class FinishPbocTradeAction extends InstructionAction {
    private boolean forceFinish = false;
    private String tradeData;

    private int tradeStatus;
    private int resultCode;
    private String dataHex;
    private int dolNum;

    public FinishPbocTradeAction(CommunicationManager communicationManager, BaseListener listener, boolean forceFinish,
                                 String tradeData) {
        super(communicationManager, listener);
        logTag = "FinishPbocTradeAction";
        this.forceFinish = forceFinish;
        this.tradeData = tradeData;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildFinishPbocTrade(forceFinish, tradeData);
    }

    @Override
    public void handleData(byte[] data) {
        Hashtable<String, TlvItem> tlvMap = TlvEncoder.decode(data);
        // If the FF55, FF65 or FF56 tag is missing, get returns null and the next call throws.
        // Single-byte values are sign-extended.
        resultCode = tlvMap.get("FF55").getValue()[0];
        tradeStatus = tlvMap.get("FF65").getValue()[0];

        // first byte of the report is the DOL count, the rest is DOL data
        byte[] dataByte = tlvMap.get("FF56").getValue();
        // Read as a signed byte, so counts above 127 appear negative. An empty FF56 value throws
        // here.
        dolNum = dataByte[0];
        // For a report 02 followed by six bytes, the count is 2 and the hex covers those six
        // bytes, twelve characters.
        dataHex = ByteUtils.toHexString(dataByte, 1, dataByte.length-1);

        logDebug("mDolNum=" + dolNum);
        logDebug("mDolData=" + dataHex);
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
        listener.onFinishTradeSuccess(tradeStatus, resultCode, dataHex);
    }
}
