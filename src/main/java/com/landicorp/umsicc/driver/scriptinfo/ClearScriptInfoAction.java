/*
 * Clears the script information saved under a slot index and notifies an EMV L1 command listener
 * through onClearScriptInfoSucc. The index is fixed in the constructor, and buildRequest wraps it
 * in the factory's clear instruction. Any reply payload is only logged as success, never
 * inspected.
 */
package com.landicorp.umsicc.driver.scriptinfo;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearScriptInfoAction extends InstructionAction {

    private int index;

    public ClearScriptInfoAction(CommunicationManager transport, BaseListener listener, int index) {
        super(transport, listener);
        logTag = "ClearScriptInfoAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildClearScriptInfo(index);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("ClearScriptInfo success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onClearScriptInfoSucc();
    }
}
