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
    private int MAC_KEY_INDEX;
    private byte[] MAC_DATA;
    private int MAC_LENGTH;
    private byte[] MAC_RESULT;

    public ComputeMacAction(CommunicationManager transport, BaseListener resultListener, int passwordIndex,
                            byte[] data, int dataMode) {
        super(transport, resultListener);
        this.MAC_KEY_INDEX = passwordIndex;
        this.MAC_DATA = data;
        this.MAC_LENGTH = dataMode;
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(LOG_TAG, "create instruction");
        return InstructionFactory.getInstance().buildComputeMac(MAC_KEY_INDEX, MAC_DATA, MAC_LENGTH);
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
        MAC_RESULT = new byte[MAC_DATA.length + mac.length];
        System.arraycopy(MAC_DATA, 0, MAC_RESULT, 0, MAC_DATA.length);
        System.arraycopy(mac, 0, MAC_RESULT, MAC_DATA.length, mac.length);
        Log.d(LOG_TAG, "request mac result: mac " + MAC_RESULT);
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onReturnMAC(MAC_RESULT);
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }
}
