/*
 * Clears the sign information stored under a slot index and reports success to an EMV L1 command
 * listener through onClearSignInfoSucc. The reply payload is not read. Of the four result
 * callbacks overridden, only onEmvL1CmdResult acts; the communication, PBOC parameter-set and PBOC
 * trade overrides are empty.
 */
package com.landicorp.umsicc.driver.signinfo;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearSignInfoAction extends InstructionAction {

    private int index;

    /**
     * Unlike the other clear actions, this constructor does not set logTag, so the class keeps the
     * base class value.
     */
    public ClearSignInfoAction(CommunicationManager transport, BaseListener listener, int index) {
        super(transport, listener);
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildClearSignInfo(index);
    }

    @Override
    public void handleData(byte[] data) {
        //do nothing
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onClearSignInfoSucc();
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }

}
