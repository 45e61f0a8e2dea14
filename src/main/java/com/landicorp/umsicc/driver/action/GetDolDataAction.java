package com.landicorp.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/**
 * Reads the TLV data the terminal gathers for its online DOL (type 1) or response DOL (type 2)
 * and hands it to the caller as hex, with return code 0.
 */
public class GetDolDataAction extends InstructionAction {
    private boolean online;
    private String tlv;

    public GetDolDataAction(CommunicationManager transport, BaseListener listener, boolean online) {
        super(transport, listener);
        logTag = "GetDolDataAction";
        this.online = online;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetDolData(new byte[]{(byte) (online ? 0x01 : 0x02)});
    }

    @Override
    public void handleData(byte[] data) {
        tlv = ByteUtils.toHexString(data);
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
        if (online) {
            listener.onGetOnlineDolData(0, tlv);
        } else {
            listener.onGetResponeDolData(0, tlv);
        }
    }
}
