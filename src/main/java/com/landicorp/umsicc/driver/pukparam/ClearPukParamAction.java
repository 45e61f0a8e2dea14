/*
 * Clears the PUK parameter stored under an index and reports the outcome to a PBOC parameter-set
 * listener rather than to an EMV L1 command listener. Nothing in the reply payload is used, so
 * handleData is empty and only onPbocParamSetResult reacts.
 */
package com.landicorp.umsicc.driver.pukparam;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearPukParamAction extends InstructionAction {

    private int index;

    /**
     * This constructor takes the index first, while the sibling actions take it after the
     * listener.
     */
    public ClearPukParamAction(int index,CommunicationManager transport, BaseListener listener) {
        super(transport, listener);
        logTag = "ClearPukParamAction";
        this.index=index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildClearPukParam(index);
    }

    @Override
    public void handleData(byte[] data) {
        //do nothing
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
        listener.onClearPukParamSucc();
    }
}
