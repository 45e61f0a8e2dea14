/*
 * Sends a request built from a slot index to clear a stored public key certificate, then reports
 * success to an EMV L1 command listener. buildRequest supplies the instruction. handleData only
 * writes a debug log and ignores the reply payload. onEmvL1CmdResult calls
 * onClearPublicKeyCertSucc.
 */
package com.landicorp.umsicc.driver.cert;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearPublicKeyCertAction extends InstructionAction {

    /**
     * Certificate slot number, passed unchanged to buildClearPublicKeyCert; no range check is done
     * here.
     */
    private int index;

    public ClearPublicKeyCertAction(CommunicationManager transport, BaseListener listener, int index) {
        super(transport, listener);
        logTag = "ClearPublicKeyCertAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildClearPublicKeyCert(index);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("ClearPublicKeyCert success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onClearPublicKeyCertSucc();
    }

}
