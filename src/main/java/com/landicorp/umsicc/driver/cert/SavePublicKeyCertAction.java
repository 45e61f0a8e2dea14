/*
 * Writes certificate bytes into a slot on the device and tells an EMV L1 command listener when the
 * write succeeds. The index and the certificate array are captured in the constructor and only
 * read when buildRequest asks the factory for the save instruction. Changes made to the array
 * before that point are therefore sent too. The reply payload is only logged.
 */
package com.landicorp.umsicc.driver.cert;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class SavePublicKeyCertAction extends InstructionAction {

    private int index;

    private byte[] cert;

    public SavePublicKeyCertAction(CommunicationManager transport, BaseListener listener,
                                   int index, byte[] cert) {
        super(transport, listener);
        logTag = "SavePublicKeyCertAction";
        this.index = index;
        this.cert = cert;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildSavePublicKeyCert(index, cert);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("SavePublicKeyCert success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onSavePublicKeyCertSucc();
    }

}
