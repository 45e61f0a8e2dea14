/*
 * Asks the device how many fail offline flow records exist for an index, parses the reply into
 * count and reports it through onGetFailOfflineFlowRecordNum. The bulk fetch also uses it as its
 * first step, reading the number back with getCount.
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

public class GetFailOfflineFlowRecordCountAction extends InstructionAction {
    private int count;
    private int index;

    public int getCount() {
        return count;
    }

    public GetFailOfflineFlowRecordCountAction(CommunicationManager comm,
            BaseListener listener, int index) {
        super(comm, listener);
        logTag = "GetFailOfflineFlowRecordCountAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetFailOfflineFlowRecordCount(index);
    }

    @Override
    public void handleData(byte[] data) {
        // A null payload leaves count at 0, which the bulk fetch treats as no records and answers
        // at once with an empty list.
        if (data == null) {
            Log.e(logTag, "no count");
            return;
        }
        count = ByteUtils.toInt(data);
        Log.e(logTag, "mFlowRecordCount=" + count);
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetFailOfflineFlowRecordNum(count);
    }

}
