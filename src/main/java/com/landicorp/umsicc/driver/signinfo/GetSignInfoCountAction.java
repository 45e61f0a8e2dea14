/*
 * Asks the device how many sign information records are stored under a slot index and reports the
 * number to an EMV L1 command listener through onGetSignInfoNum. handleData converts the reply
 * bytes to an int with ByteUtils.toInt and keeps it in count. The communication, PBOC
 * parameter-set and PBOC trade callbacks are empty.
 */
package com.landicorp.umsicc.driver.signinfo;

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

public class GetSignInfoCountAction extends InstructionAction {

    private static final String tag = "GetSignInfoCountAction";
    private int index;

    private int count;

    public GetSignInfoCountAction(CommunicationManager transport, BaseListener listener, int index) {
        super(transport, listener);
        this.index = index;
    }


    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetSignInfoCount(index);
    }

    @Override
    public void handleData(byte[] data) {
        // A null reply is logged and leaves count at its default 0, or at any earlier value. The
        // listener is then told that number rather than being told of an error.
        if (data == null) {
            Log.e(tag, "no count");
            return;
        }
        count = ByteUtils.toInt(data);
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetSignInfoNum(count);
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }

}
