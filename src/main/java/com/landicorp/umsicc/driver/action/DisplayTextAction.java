/*
 * Asks the terminal to show text at a given row and column, and reports success to an EMV L1
 * command listener. The instruction is built once, in the constructor, and buildRequest returns
 * that same object each time. The reply body is ignored, and of the callbacks only the EMV L1 one
 * does anything.
 */
package com.landicorp.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class DisplayTextAction extends InstructionAction {
    private Instruction instruction;

    /**
     * Because the instruction is built here, the factory sees the arguments once, at construction,
     * not on each request.
     */
    public DisplayTextAction(CommunicationManager communicationManager, BaseListener listener, int rowIndex,
                             int colIndex, String text, boolean leftFull, int mode) {
        super(communicationManager, listener);
        instruction = InstructionFactory.getInstance().buildDisplayText(rowIndex, colIndex, text, leftFull,
                mode);
    }

    @Override
    protected Instruction buildRequest() {
        return instruction;
    }

    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        // Fires whenever this callback is reached, whatever the reply held, because handleData
        // keeps nothing to check.
        listener.onDisplayTextSucc();
    }
}
