/*
 * Sends the terminal a reset instruction and tells an EmvL1CmdListener that it succeeded. The
 * reply's data is never read, so handleData only logs, and onEmvL1CmdResult reports success with
 * no payload.
 */
package com.landicorp.umsicc.driver.action.terminal;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

/**
 * Resets the terminal; the reply carries no data.
 */
public class ResetTerminalAction extends InstructionAction {

    public ResetTerminalAction(CommunicationManager transport, BaseListener listener) {
        super(transport, listener);
        logTag = "ResetTerminalAction";
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildResetTerminal();
    }

    @Override
    public void handleData(byte[] data) {
        // The data array is ignored because the reset reply has nothing to keep.
        logDebug("ResetTerminal success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onResetTerminalSucc();
    }
}
