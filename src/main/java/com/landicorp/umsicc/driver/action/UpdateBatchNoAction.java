/*
 * Stores a batch number at a given index on the terminal and reports completion through the EMV L1
 * listener's onUpdateBatchNoSucc. Both inputs are kept from construction until buildRequest. The
 * reply body is only logged, and the communication, parameter-set and PBOC trade callbacks do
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

public class UpdateBatchNoAction extends InstructionAction {
    private static final String TAG = "UpdateBatchNoAction";

    private int batchNoIndex;
    private String batchNo;

    /**
     * The index and the number are not checked here; a null batch number reaches the factory as it
     * is.
     */
    public UpdateBatchNoAction(CommunicationManager communicationManager, BaseListener listener, int batchNoIndex,
                               String batchNo) {
        super(communicationManager, listener);
        this.batchNoIndex = batchNoIndex;
        this.batchNo = batchNo;
    }

    @Override
    protected Instruction buildRequest() {
        // The batch number index and the batch number go to the factory unchanged when the
        // request is built.
        return InstructionFactory.getInstance().buildUpdateBatchNo(batchNoIndex, batchNo);
    }

    @Override
    public void handleData(byte[] data) {
        // The reply bytes are never read, so any reply that reaches handleData counts as success.
        Log.d(TAG, "Update batch no success");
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
        // Nothing from the reply is passed on; the listener learns only that the update completed.
        listener.onUpdateBatchNoSucc();
    }
}
