/*
 * Stores a serial number at a given index on the terminal and reports completion through the EMV
 * L1 listener's onUpateSerialNoSucc. Both inputs are kept from construction until buildRequest.
 * The reply body is only logged, and the communication, parameter-set and PBOC trade callbacks do
 * nothing.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class UpdateSerialNoAction extends InstructionAction {
    private static final String TAG = "UpdateSerialNoAction";

    private int serialNoIndex;
    private String serialNo;

    /**
     * The index and the number are not checked here; a null serial number reaches the factory as
     * it is.
     */
    public UpdateSerialNoAction(CommunicationManager communicationManager, BaseListener listener, int serialNoIndex,
                               String serialNo) {
        super(communicationManager, listener);
        this.serialNoIndex = serialNoIndex;
        this.serialNo = serialNo;
    }

    @Override
    protected Instruction buildRequest() {
        // The serial number index and the serial number go to the factory unchanged when the
        // request is built.
        return InstructionFactory.getInstance().buildUpdateSerialNo(serialNoIndex, serialNo);
    }

    @Override
    public void handleData(byte[] data) {
        // The reply bytes are never read, so any reply that reaches handleData counts as success.
        Log.d(TAG, "Update serial no success");
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        // No reply data is forwarded; the listener learns only that the update completed.
        listener.onUpateSerialNoSucc();;
    }
}
