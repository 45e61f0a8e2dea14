/*
 * Reads script information stored under a slot index and reports it as a string to an EMV L1
 * command listener. handleData parses the reply as TLV, takes the value under tag FF5E, and keeps
 * it as text for onEmvL1CmdResult to pass on.
 */
package com.landicorp.umsicc.driver.scriptinfo;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

public class GetScriptInfoAction extends InstructionAction {

    private int index;

    private String scriptInfo;

    public GetScriptInfoAction(CommunicationManager transport, BaseListener listener, int index) {
        super(transport, listener);
        logTag = "GetScriptInfoAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetScriptInfo(index);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("GetScriptInfo success");
        // If the reply has no FF5E item, the result becomes an empty string instead of null, so
        // the listener receives "". new String uses the platform default charset, the same one
        // SaveScriptInfoAction encodes with.
        TlvItem item = TlvEncoder.parse(data).get("FF5E");
        if (item != null) {
            scriptInfo = new String(item.getValue());
        } else {
            scriptInfo = "";
        }
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetScriptInfo(scriptInfo);
    }
}
