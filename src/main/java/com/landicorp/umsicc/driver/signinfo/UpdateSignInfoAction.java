/*
 * Sends replacement sign information bytes for a slot index to the device. On success it logs and
 * then calls onUpdateSignInfoSucc on an EMV L1 command listener. The bytes are kept by reference
 * until buildRequest passes them on, and the reply payload is not read.
 */
package com.landicorp.umsicc.driver.signinfo;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

/**
 * Overwrites the sign info under index with new bytes. It uses buildUpdateSignInfo, while
 * SaveSignInfoAction uses buildSaveSignInfo.
 */
public class UpdateSignInfoAction extends InstructionAction {

    private final static String tag = "UpdateSignInfoAction";

    private int index;

    /**
     * 签名信息
     */
    private byte[] data;

    public UpdateSignInfoAction(CommunicationManager transport, BaseListener listener, int index, byte[] data) {
        super(transport, listener);
        this.data = data;
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildUpdateSignInfo(index, data);
    }

    /**
     * The data parameter hides the field, and nothing from the reply is stored.
     */
    @Override
    public void handleData(byte[] data) {
        //do nothing
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        Log.d(tag,"onUpdateSignInfoSucc");
        listener.onUpdateSignInfoSucc();

    }

}
