/*
 * Requests the EMV data for a tag given as hex and returns the reply, hex-encoded, to the PBOC
 * trade listener. buildRequest converts the tag string to bytes each time it runs. handleData
 * stores the hex, and onPbocTradeResult forwards it.
 */
package com.landicorp.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class GetEmvDataAction extends InstructionAction {

    private String tagHex;
    private String emvDataHex;

    public GetEmvDataAction(CommunicationManager communicationManager, BaseListener listener, String tagHex) {
        super(communicationManager, listener);
        logTag = "GetEmvDataAction";
        this.tagHex = tagHex;
    }

    @Override
    protected Instruction buildRequest() {
        // The hex text is turned into raw bytes before it reaches the factory.
        return InstructionFactory.getInstance().buildGetEmvData(ByteUtils.toByteArray(tagHex));
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("get emv data success");

        // The full reply is encoded with no TLV parsing. If handleData never runs, the listener
        // receives null.
        emvDataHex = ByteUtils.toHexString(data);
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
        listener.onGetEmvData(emvDataHex);
    }
}
