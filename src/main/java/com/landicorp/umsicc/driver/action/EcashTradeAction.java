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

/**
 * Runs an e-cash trade and reports status, result code and report hex to the PBOC trade listener.
 */
public class EcashTradeAction extends InstructionAction {
    private int amount;
    private int timeout; //milli second
    private int tradeStatus;
    private int resultCode;
    private String dataHex;
    private int extraCount;

    public EcashTradeAction(CommunicationManager communicationManager, BaseListener listener, int amount, int timeout) {
        super(communicationManager, listener);
        this.amount = amount;
        this.timeout = timeout;
    }

    @Override
    protected Instruction buildRequest() {
        // The timeout is truncated to whole seconds, as in the balance query. The factory takes it
        // before the amount, the reverse of the constructor order.
        return InstructionFactory.getInstance().buildEcashTrade(timeout / 1000, amount);
    }

    @Override
    public void send() {
        // For example, a 60000 ms trade timeout waits up to 90000 ms for the reply.
        Instruction instruction = buildRequest();

        // wait for the reply 30 s longer than the trade timeout
        transport.sendInstruction(instruction, timeout + 30000);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("EcashTrade success");
        Hashtable<String, TlvItem> tlvMap = TlvEncoder.decode(data);

        // The status is read first because it decides which other tags are present.
        tradeStatus = tlvMap.get("FF65").getValue()[0];
        // status 3 carries no result code and no report
        if (tradeStatus != 3) {
            // For status 3, resultCode and dataHex keep their prior values (0 and null on a fresh
            // action), and the listener receives those.
            resultCode = tlvMap.get("FF55").getValue()[0];
            byte[] dataByte = tlvMap.get("FF56").getValue();
            // The first byte of the report is skipped, as in the other trade replies.
            dataHex = ByteUtils.toHexString(dataByte, 1, dataByte.length - 1);
        }

    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
        listener.onEcashTrade(tradeStatus, resultCode, dataHex);
    }
}
