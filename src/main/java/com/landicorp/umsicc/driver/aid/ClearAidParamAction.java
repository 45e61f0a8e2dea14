/*
 * Sends a single instruction that clears the AID parameters on the device. When the result reaches
 * a PbocParamSetListener, it is reported as a successful clear. It needs no input beyond the
 * transport and listener, and it ignores any reply payload.
 */
package com.landicorp.umsicc.driver.aid;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearAidParamAction extends InstructionAction {
    private static final String TAG = "ClearAidParamAction";

    public ClearAidParamAction(CommunicationManager communicationManager, BaseListener listener) {
        super(communicationManager, listener);
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(TAG, "create instruction");
        return InstructionFactory.getInstance().buildClearAidParam();
    }

    /**
     * Nothing is parsed from the reply; completion alone leads to the success callback below.
     */
    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
        listener.onClearAidParamSucc();
    }
}
