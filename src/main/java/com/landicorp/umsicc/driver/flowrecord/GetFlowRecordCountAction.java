/*
 * Reads the number of flow records stored for an index. One instruction is built from the index,
 * the reply bytes are converted to an int with ByteUtils.toInt, and the value is handed to
 * onGetFlowRecordNum. The trade, parameter-set and communication hooks are empty, and logging uses
 * the fixed TAG rather than logTag.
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
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class GetFlowRecordCountAction extends InstructionAction {
    private static final String TAG = "GetFlowRecordCountAction";
    private int count;
    private int index;


    public GetFlowRecordCountAction(CommunicationManager communicationManager,
            BaseListener listener, int index) {
        super(communicationManager, listener);
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetFlowRecordCount(index);
    }

    @Override
    public void handleData(byte[] data) {
        // With no payload, count keeps its default 0, which onEmvL1CmdResult reports exactly like
        // a real count of zero.
        if (data == null) {
            Log.e(TAG, "no count");
            return;
        }
        // The whole payload goes to ByteUtils.toInt with no length check here.
        count = ByteUtils.toInt(data);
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
        listener.onGetFlowRecordNum(count);
    }
}
