/*
 * Loads a key into the terminal from an id, a spec id, a key value and a check value, then reports
 * success through the EMV L1 listener's onLoadWorkKeySucc. The inputs pass unchanged from the
 * constructor to buildRequest. The reply body is only logged, and the communication, parameter-set
 * and PBOC trade callbacks are empty.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class LoadMacKeyAction extends InstructionAction {
    private static final String TAG = "LoadMacKeyAction";

    private int keyId;
    private int specId;
    private String keyValue;
    private String keyCheck;

    /**
     * No value is checked here, so null strings reach the factory as they are.
     */
    public LoadMacKeyAction(CommunicationManager communicationManager, BaseListener listener, int keyId, int specId,
                            String keyValue, String keyCheck) {
        super(communicationManager, listener);
        this.keyId = keyId;
        this.specId = specId;
        this.keyValue = keyValue;
        this.keyCheck = keyCheck;
    }

    @Override
    protected Instruction buildRequest() {
        // Key id, spec id, value and check go to the factory unchanged each time a request is
        // built.
        return InstructionFactory.getInstance().buildLoadMacKey(keyId, specId, keyValue, keyCheck);
    }

    @Override
    public void handleData(byte[] data) {
        // The reply bytes are never read, so any reply that reaches handleData counts as success.
        Log.d(TAG, "Load mac key success");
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
        // The same callback serves the master, PIN and other key loads, so it does not identify
        // which key was loaded.
        listener.onLoadWorkKeySucc();
    }
}
