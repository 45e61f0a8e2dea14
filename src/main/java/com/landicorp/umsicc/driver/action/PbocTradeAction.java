/*
 * Runs a multi-instruction PBOC trade as a chain of InstructionStep objects held in currentStep.
 * The chain starts with the EMV start step; each step sends its own instruction and, when its
 * reply arrives, installs and sends the next step. handleResponse checks the status word and
 * either passes the payload to the current step or treats it as an error code. The steps share
 * state through the package-private fields here, namely pan, verifyType, pinBlock, flag, tag and
 * fullFlow. processResult ends the chain by giving the final result to the trade listener.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.DeviceResponse;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class PbocTradeAction extends InstructionAction {
    boolean fullFlow;
    int pinKeyIndex;

    private int status;
    private int resultCode;
    private String dataHex;
    private String dataText;
    String pan;
    int verifyType;
    String pinBlock;

    byte flag;
    String tag;

    /**
     * One of these two tags is chosen in the constructor by fullFlow. VerifyTypeStep sends the
     * chosen tag as the transaction data.
     */
    private static final String TAG_SIMPLE = "DF710101";
    private static final String TAG_FULL = "DF710106";

    InstructionStep currentStep;

    public PbocTradeAction(CommunicationManager manager, BaseListener listener, boolean fullFlow, int transType, byte flag,
                           boolean forceOnline, String extraData, int entryMode) {
        super(manager, listener);
        logTag = "PbocTradeAction";

        // The entryMode argument is kept as the PIN key index that VerifyTypeStep hands to the PIN
        // entry step for online PIN.
        this.pinKeyIndex = entryMode;
        this.flag = flag;
        this.fullFlow = fullFlow;
        if (fullFlow) {
            this.tag = TAG_FULL;
        } else {
            this.tag = TAG_SIMPLE;
        }

        // The chain is only built here. Nothing goes to the device until send() is called.
        currentStep = new EmvStartStep(this, fullFlow, transType, flag, forceOnline, extraData);
    }

    @Override
    public void send() {
        logDebug("sendInstruction");
        currentStep.send();
    }

    @Override
    public void handleResponse(DeviceResponse response) {
        int statusWord = ByteUtils.toInt(response.getStatusBytes(), response.getStatusOffset());
        // 0x9000 is the success status word. Any other value bypasses the current step and goes to
        // handleErrorCode, so the chain stops at that step.
        if (statusWord == 0x9000) {
            currentStep.onResponse(response.getData());
        } else {
            handleErrorCode(statusWord);
        }
    }

    /**
     * Replies are parsed by the step actions rather than by this class, so direct data handling is
     * rejected.
     */
    @Override
    public void handleData(byte[] data) {
        throw new UnsupportedOperationException(logTag + " is not a single instruction action");
    }

    /**
     * Ends the trade on bad reply data. It logs the detailed text, resets the link, and sends the
     * listener a generic error with code 0.
     */
    void reportError(String errorString) {
        Log.e(logTag, errorString);
        transport.resetCommunication();
        listener.onError(0, "终端返回的数据错误");
    }

    /**
     * Final stage for both flows. It parses the continue-trade reply, resets the link, and reports
     * the trade status together with the pan and pinBlock that earlier steps stored. In the simple
     * flow the shown steps set neither pan nor pinBlock, so both stay null.
     */
    void processResult(byte[] data, ContinueTradeAction contTradeAction) {
        try {
            contTradeAction.handleData(data);
        } catch (Exception e) {
            String errorString = "";
            if (fullFlow) {
                errorString = "完整流程，EMV继续交易处理返回的数据不对: " + ByteUtils.toHexString(data);
            } else {
                errorString = "简单流程，EMV交易处理处理返回的数据不对: " + ByteUtils.toHexString(data);
            }
            reportError(errorString);
            return;
        }

        // The link is reset on success just as reportError resets it on failure. Both resets
        // happen before the listener is called.
        transport.resetCommunication();

        status = contTradeAction.getTradeStatus();
        resultCode = contTradeAction.getResultCode();
        dataHex = contTradeAction.getDataHex();
        dataText = contTradeAction.getDataText();
        ((PbocTradeListener) listener).onStartTradeSuccess(pan, pinBlock, status, resultCode, dataHex, dataText);
    }


    @Override
    protected Instruction buildRequest() {
        throw new UnsupportedOperationException(logTag + " is not a single instruction action");
    }
}
