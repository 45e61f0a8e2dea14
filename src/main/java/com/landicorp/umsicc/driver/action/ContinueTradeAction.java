/*
 * Sends a continue-trade instruction built from a trade type, a sequence number and a data string,
 * then decodes the TLV reply into a result code, a trade status, a hex report and a text field.
 * The decoded values live in fields that only the getters expose. The PBOC trade callback is
 * empty, so nothing is pushed to a listener from here, and callers must read the getters after
 * handleData has run.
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

public class ContinueTradeAction extends InstructionAction {
    private int sequence;
    private int tradeType;
    private String dataParam;
    private int tradeStatus;
    private int resultCode;
    private String dataHex;
    private String dataText;

    public int getTradeStatus() {
        return tradeStatus;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getDataHex() {
        return dataHex;
    }

    public String getDataText() {
        return dataText;
    }

    /**
     * The three request values are kept as given and read only by buildRequest, in the same order
     * the factory takes them.
     */
    public ContinueTradeAction(CommunicationManager communicationManager, BaseListener listener, int tradeType, int sequence,
                               String dataParam) {
        super(communicationManager, listener);
        logTag = "ContinueTradeAction";
        this.sequence = sequence;
        this.dataParam = dataParam;
        this.tradeType = tradeType;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildContinueTrade(tradeType, sequence, dataParam);
    }

    @Override
    public void handleData(byte[] data) {
        // Each lookup assumes its tag is present: a reply without FF55, FF65, FF56 or FF66 makes
        // get return null, and the getValue call after it throws.
        Hashtable<String, TlvItem> tlvMap = TlvEncoder.decode(data);
        // Only the first byte of the value is kept, and it is sign-extended, so a byte 0x80 is
        // stored as -128.
        resultCode = tlvMap.get("FF55").getValue()[0];
        tradeStatus = tlvMap.get("FF65").getValue()[0];

        // the first byte of the report is skipped
        byte[] dataByte = tlvMap.get("FF56").getValue();
        // Encodes length minus one bytes starting at offset 1, so a 5-byte report yields the hex
        // of bytes 1 to 4, eight characters.
        dataHex = ByteUtils.toHexString(dataByte, 1, dataByte.length - 1);
        dataByte = tlvMap.get("FF66").getValue();
        // No charset is passed, so the text is decoded with the platform default charset.
        dataText = new String(dataByte);
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }
}
