/*
 * Reads how many offline flow records exist for an index with one instruction, converts the reply
 * bytes to an int and reports the value through onGetOfflineFlowRecordNum.
 */
package com.landicorp.umsicc.driver.flowrecord;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class GetOfflineFlowRecordCountAction extends InstructionAction {
    private int count;
    private int index;

    public GetOfflineFlowRecordCountAction(CommunicationManager communicationManager,
            BaseListener listener, int index) {
        super(communicationManager, listener);
        logTag = "GetOfflineFlowRecordCountAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetOfflineFlowRecordCount(index);
    }

    @Override
    public void handleData(byte[] data) {
        // On a null payload count stays 0, so the reported number matches an empty store instead
        // of signalling an error.
        if (data == null) {
            Log.e(logTag, "no count");
            return;
        }
        // The whole payload is passed to ByteUtils.toInt with no length check here.
        count = ByteUtils.toInt(data);
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetOfflineFlowRecordNum(count);
    }

}
