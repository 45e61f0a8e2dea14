/*
 * Sends caller-supplied sign information bytes to be saved under a slot index, using the factory's
 * buildSaveSignInfo instruction. The array is held by reference from construction until
 * buildRequest reads it. The device reply is ignored. Only onEmvL1CmdResult reports, and it writes
 * a debug log first; the communication, PBOC parameter-set and PBOC trade callbacks are empty.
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

/**
 * Writes a sign info record under index. The listener is told onSaveSignInfoSucc.
 */
public class SaveSignInfoAction extends InstructionAction {

    private final static String tag = "SaveSignInfoAction";

    private int index;

    /**
     * 签名信息
     */
    private byte[] data;

    public SaveSignInfoAction(CommunicationManager transport, BaseListener listener, int index, byte[] data) {
        super(transport, listener);
        this.index = index;
        this.data = data;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildSaveSignInfo(index, data);
    }

    /**
     * The parameter hides the field of the same name. The field holding the bytes that were sent
     * is left untouched, and nothing from the reply is kept.
     */
    @Override
    public void handleData(byte[] data) {
        //do nothing
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        Log.d(tag,"onSaveSignInfoSucc");
        listener.onSaveSignInfoSucc();

    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }

}
