/*
 * Asks the device to compute a MAC over caller data with a given key index and algorithm, then
 * returns the data with the MAC appended. buildRequest supplies the instruction to the
 * InstructionAction base, handleData builds the result from the response, and onEmvL1CmdResult
 * delivers it to the listener. The other result hooks do nothing.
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
import com.landicorp.umsicc.driver.TlvTags;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.util.Hashtable;

public class ComputeMacAction extends InstructionAction {
    private static final String LOG_TAG = "ComputeMACAction";
    private int macKeyIndex;
    private byte[] macData;
    private int macAlg;
    /**
     * Stays null until a response is handled, and the listener receives that null if the response
     * data was null.
     */
    private byte[] macResult;

    public ComputeMacAction(CommunicationManager transport, BaseListener resultListener, int macKeyIndex,
                            byte[] data, int macAlg) {
        super(transport, resultListener);
        this.macKeyIndex = macKeyIndex;
        this.macData = data;
        this.macAlg = macAlg;
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(LOG_TAG, "create instruction");
        // Key index, data and algorithm are passed unchanged to the factory.
        return InstructionFactory.getInstance().buildComputeMac(macKeyIndex, macData, macAlg);
    }

    @Override
    public void handleData(byte[] data) {
        if (data == null) {
            Log.e(LOG_TAG, "Wrong mac data null");
            return;
        }
        Hashtable<String, TlvItem> tlvItems;
        tlvItems = TlvEncoder.parse(data);
        TlvItem item = tlvItems.get(TlvTags.TAG_FF0E);

        byte[] mac = item.getValue();
        // the result is the input data followed by the computed MAC
        macResult = new byte[macData.length + mac.length];
        // Example: 16 bytes of data and an 8-byte MAC give a 24-byte result, with the data at
        // 0..15 and the MAC at 16..23.
        System.arraycopy(macData, 0, macResult, 0, macData.length);
        System.arraycopy(mac, 0, macResult, macData.length, mac.length);
        Log.d(LOG_TAG, "request mac result: mac " + macResult);
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onReturnMAC(macResult);
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }
}
