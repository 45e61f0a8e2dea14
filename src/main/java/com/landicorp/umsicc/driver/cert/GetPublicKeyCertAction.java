/*
 * Reads the public key certificate stored at a slot index and hands its raw bytes to an EMV L1
 * command listener. buildRequest asks the factory for the read instruction. handleData keeps the
 * reply payload as it arrives, and onEmvL1CmdResult passes that same array to onGetPublicKeyCert.
 */
package com.landicorp.umsicc.driver.cert;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class GetPublicKeyCertAction extends InstructionAction {

    private int index;

    /**
     * 存放公钥证书
     */
    private byte[] cert;


    public GetPublicKeyCertAction(CommunicationManager transport, BaseListener listener, int index) {
        super(transport, listener);
        logTag = "GetPublicKeyCertAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetPublicKeyCert(index);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("GetPublicKeyCert success");
        // The array is kept by reference, not copied. If handleData has not run, cert is still
        // null when onGetPublicKeyCert is called.
        cert = data;
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetPublicKeyCert(cert);
    }

}
