/*
 * Queries the electronic cash balance with a timeout given in milliseconds and passes the raw
 * reply, as a hex string, to the PBOC trade listener. send is overridden only to lengthen the wait
 * for the reply. handleData stores the hex, and onPbocTradeResult hands it on later.
 */
package com.landicorp.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class EcashBalanceQueryAction extends InstructionAction {
    private int timeout; //milli second
    private String balanceHex;

    public EcashBalanceQueryAction(CommunicationManager communicationManager, BaseListener listener, int timeout) {
        super(communicationManager, listener);
        this.timeout = timeout;
    }

    @Override
    protected Instruction buildRequest() {
        // The device gets whole seconds, truncated, so 15500 ms is sent as 15.
        return InstructionFactory.getInstance().buildEcashBalanceQuery(timeout / 1000);
    }

    @Override
    public void send() {
        Instruction instruction = buildRequest();

        // wait for the reply 30 s longer than the query timeout
        transport.sendInstruction(instruction, timeout + 30000);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("EcashBalance query success");
        // The whole reply is hex-encoded as it is, with no TLV parsing.
        balanceHex = ByteUtils.byteArray2HexString(data);
        logDebug("balance:" + balanceHex);
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
        listener.OnECashBalanceQuerySucc(balanceHex);
    }
}
