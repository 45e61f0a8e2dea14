/*
 * Reads the device serial number at the given index and hands it to an EMV L1 listener. The reply
 * bytes are decoded as ASCII in handleData and stored. onEmvL1CmdResult reports the stored value,
 * or an error when nothing usable was stored, so the two calls must happen in that order.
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

import java.io.UnsupportedEncodingException;

/**
 * 说明:读取设备序列号执行类
 * <p>
 */

public class ReadSerialNoAction extends InstructionAction {
    private static final String TAG = "ReadSerialNoAction";
    private int serialNoIndex;
    private String serialNo;

    public ReadSerialNoAction(CommunicationManager manager, BaseListener listener, int serialNoIndex) {
        super(manager, listener);
        this.serialNoIndex = serialNoIndex;
    }


    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildReadSerialNo(serialNoIndex);
    }

    @Override
    public void handleData(byte[] data) {
        Log.d(TAG, "Read serial no success");
        try {
            // The full payload is taken as the serial number, without trimming or a length check.
            // An empty reply yields "" and is still reported as a result.
            serialNo = new String(data, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
            serialNo = null;
        }
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        // A null value comes only from the encoding failure branch or from handleData not having
        // run. It is reported as error code 0 with no message.
        if (serialNo != null) {
            listener.onReadSerialNo(serialNo);
        } else {
            listener.onError(0, "");
        }

    }

    /**
     * Parameter-set, communication and trade listeners get nothing from this action.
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
