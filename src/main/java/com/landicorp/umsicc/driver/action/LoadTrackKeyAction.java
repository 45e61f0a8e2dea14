/*
 * Single-instruction action that loads a track key built from a key id, spec id, key value and
 * check value. Any reply that reaches handleData counts as success, because that method only logs.
 * Only the EMV L1 listener is notified of the result; the parameter-set, communication and trade
 * listeners get no callback.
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

/**
 * 说明:下载磁道密钥类
 * <p>
 */

public class LoadTrackKeyAction extends InstructionAction {
    private static final String TAG = "LoadTrackKeyAction";
    private int keyId;
    private int specId;
    private String keyValue;
    private String checkValue;

    /**
     * All four values are kept unchanged and passed to buildLoadTrackKey when the request is
     * built.
     */
    public LoadTrackKeyAction(CommunicationManager manager, BaseListener listener, int keyId, int specId,
                              String keyValue, String checkValue) {
        super(manager, listener);
        this.keyId = keyId;
        this.specId = specId;
        this.keyValue = keyValue;
        this.checkValue = checkValue;
    }

    @Override
    protected Instruction buildRequest() {
        // The four values go to the factory in the order the constructor took them. How the key
        // and check value strings are encoded is decided by the factory.
        return InstructionFactory.getInstance().buildLoadTrackKey(keyId, specId, keyValue, checkValue);
    }

    @Override
    public void handleData(byte[] data) {

        Log.d(TAG, "Load track key success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        // Success is reported through onLoadWorkKeySucc; this action has no separate track-key
        // callback.
        listener.onLoadWorkKeySucc();
    }

    /**
     * The empty overrides below mean that this action sends no result to these listener kinds.
     */
    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

}
