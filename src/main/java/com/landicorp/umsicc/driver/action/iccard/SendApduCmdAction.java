/*
 * Passes one APDU to the powered IC card through the terminal and reports the card's reply to an
 * EmvL1CmdListener as hex text. The command string is turned into bytes when the request is built.
 * handleData turns the reply bytes back into text and keeps it in apduResult, which
 * onEmvL1CmdResult hands on.
 */
package com.landicorp.umsicc.driver.action.iccard;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/**
 * Sends one APDU to the powered IC card and hands the caller the card's answer as hex.
 */
public class SendApduCmdAction extends InstructionAction {
    private String apduCmd;
    /**
     * Null until handleData has stored the card's reply.
     */
    private String apduResult;

    public SendApduCmdAction(CommunicationManager transport, BaseListener listener, String apduCmd) {
        super(transport, listener);
        logTag = "SendApduCmdAction";
        this.apduCmd = apduCmd;
    }

    @Override
    protected Instruction buildRequest() {
        // The command string is turned into bytes only here, when the instruction is built.
        return InstructionFactory.getInstance().buildSendApdu(ByteUtils.toByteArray(apduCmd));
    }

    @Override
    public void handleData(byte[] data) {
        apduResult = ByteUtils.toHexString(data);
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onReturnApduResult(apduResult);
    }
}
