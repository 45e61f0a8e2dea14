/*
 * Fetches one stored CA public key from the reader. buildRequest sends the RID bytes and the key
 * index. handleData wraps the reply bytes, as hex, in a new PukParam. onPbocParamSetResult passes
 * that object to the listener. pukParam stays null until handleData has run, so the listener only
 * gets a key once a reply has been handled.
 */
package com.landicorp.umsicc.driver.pukparam;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.PukParam;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/**
 * Reads the CA public key stored under a RID (5 bytes) and key index; the reply is the key
 * content as it was loaded, returned as PukContent hex.
 */
public class GetPukParamAction extends InstructionAction {
    private String rid;
    private byte index;
    private PukParam pukParam;

    public GetPukParamAction(CommunicationManager transport, BaseListener listener, String rid, byte index) {
        super(transport, listener);
        logTag = "GetPukParamAction";
        this.rid = rid;
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        // The RID string is turned into bytes by ByteUtils.toByteArray, and the index is sent
        // unchanged.
        return InstructionFactory.getInstance().buildGetPukParam(ByteUtils.toByteArray(rid), index);
    }

    @Override
    public void handleData(byte[] data) {
        pukParam = new PukParam();
        // Each reply replaces the previous PukParam rather than adding to it, and the only entry
        // is keyed "PukContent".
        pukParam.getPukParam().put("PukContent", ByteUtils.toHexString(data));
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
        listener.onGetPukParamSucc(pukParam);
    }
}
