/*
 * Requests terminal verification data for an index and passes the reply bytes to the EMV L1
 * listener unchanged. handleData stores the array as received, and onEmvL1CmdResult forwards that
 * same reference.
 */
package com.landicorp.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class GetTermVerificationDataAction extends InstructionAction {
    private int index;
    private byte[] tvrData;

    public GetTermVerificationDataAction (CommunicationManager communicationManager, BaseListener listener, int index) {
        super(communicationManager, listener);
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        // The cast keeps only the low 8 bits, so an index of 300 is sent as 44.
        return InstructionFactory.getInstance().buildGetTermVerificationData((byte)index);
    }

    @Override
    public void handleData(byte[] data) {
        // The reference is kept, not copied, so the listener gets the array exactly as it arrived.
        tvrData = data;
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetTermVerificationData(tvrData);
    }
}
