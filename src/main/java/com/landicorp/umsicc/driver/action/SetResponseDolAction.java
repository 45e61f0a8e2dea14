/*
 * Sends a response DOL for PBOC or QPBOC to the device and reports success through the
 * parameter-set listener's onSetResponeDolSucc. The reply body is not read.
 */
package com.landicorp.umsicc.driver.action;

import com.chinaums.umsicc.api.emvl2.ReaderDolManager.DolType;
import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class SetResponseDolAction extends DolAction {
    private static final String LOG_TAG = "SetResponseDolAction";

    public SetResponseDolAction(CommunicationManager transport, BaseListener resultListener, DolType type, String data) {
        // The DolType is mapped in a static method because the mapping must run before super
        // returns; buildRequest later reads the result from the inherited dolType field.
        super(transport, resultListener, mapDolType(type), data);
    }

    private static int mapDolType(DolType type) {
        // PBOC maps to 0x02 and QPBOC to 0x04; any other DolType value keeps this 0x02 default.
        int dolType = 0x02;
        switch (type) {
            case PBOC:
                dolType = 0x02;
                break;
            case QPBOC:
                dolType = 0x04;
                break;
        }
        return dolType;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildSetDol(dolType, dolData);
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {

    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
        // Success is reported without inspecting the reply, since handleData stores nothing.
        listener.onSetResponeDolSucc();
    }

    @Override
    public void handleData(byte[] data) {

    }
}
