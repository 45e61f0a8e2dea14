/*
 * Asks the device for a PIN block under a given key index and exposes it as a hex string, both
 * through getPin and through the EMV L1 listener's onReturnPIN. send builds the instruction and
 * hands it to the transport with its own fixed wait value. handleData accepts only an 8-byte
 * reply.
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
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class RequestPinAction extends InstructionAction {
    private static final String LOG_TAG = "RequestPinAction";

    private int pinKeyIndex;
    private String pin;

    public String getPin() {
        return this.pin;
    }

    public RequestPinAction(CommunicationManager transport, BaseListener resultListener, int pinKeyIndex) {
        super(transport, resultListener);
        this.pinKeyIndex = pinKeyIndex;
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(LOG_TAG, "create instruction");
        // The value 30 goes to the factory, while send gives the transport 55 * 1000 = 55000; the
        // two are set separately.
        return InstructionFactory.getInstance().buildRequestPin(pinKeyIndex, 30);
    }

    @Override
    public void send() {
        Instruction instruction = buildRequest();
        transport.sendInstruction(instruction, 55 * 1000);
    }

    @Override
    public void handleData(byte[] data) {
        // A null reply, or any length other than 8, is logged and ignored. pin keeps its earlier
        // value, which is null on a fresh action, and onReturnPIN then reports that value.
        if (data == null || data.length != 8) {
            Log.e("LandiUMSICCDriver",
                    "Wrong PIN data " + ByteUtils.toString(data) + ",length is " + (data == null ? 0 : data.length));
            return;
        }
        // Eight bytes become 16 hex characters.
        pin = ByteUtils.toHexString(data, 0, 8);
        Log.d(LOG_TAG, "request PIN result received");
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onReturnPIN(pin);
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }
}
