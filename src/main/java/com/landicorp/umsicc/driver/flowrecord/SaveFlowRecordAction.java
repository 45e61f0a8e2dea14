/*
 * Saves a flow record on the device by sending the index and raw record bytes in one instruction.
 * It ignores the reply payload and, after a debug log, reports success through
 * onSaveFlowRecordSucc. Only the L1 command hook does anything; the trade, parameter-set and
 * communication hooks are empty overrides.
 */
package com.landicorp.umsicc.driver.flowrecord;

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

public class SaveFlowRecordAction extends InstructionAction {
    private int index;
    private static final String TAG = "SaveFlowRecordAction";
    /**
     * Stored by reference, not copied; the same array is passed to buildSaveFlowRecord.
     */
    private byte[] data;

    public SaveFlowRecordAction(CommunicationManager communicationManager, BaseListener listener,
            int index, byte[] data) {
        super(communicationManager, listener);
        this.index = index;
        this.data = data;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildSaveFlowRecord(index, data);
    }

    /**
     * The parameter shadows the field of the same name; the field is left untouched here.
     */
    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        Log.d(TAG, "onSaveFlowRecordSucc");
        listener.onSaveFlowRecordSucc();
    }
}
