/*
 * Saves a script information string under a slot index and reports success to an EMV L1 command
 * listener through onSaveScriptInfoSucc. The reply payload is only logged.
 */
package com.landicorp.umsicc.driver.scriptinfo;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class SaveScriptInfoAction extends InstructionAction {

    private int index;
    private String scriptInfo;

    public SaveScriptInfoAction(CommunicationManager transport, BaseListener listener, int index, 
                                String scriptInfo) {
        super(transport, listener);
        logTag = "SaveScriptInfoAction";
        this.index = index;
        this.scriptInfo = scriptInfo;
    }

    @Override
    protected Instruction buildRequest() {
        // The text is encoded with the platform default charset, matching how GetScriptInfoAction
        // decodes it. A null scriptInfo throws NullPointerException here, when the request is
        // built, not in the constructor.
        return InstructionFactory.getInstance().buildSaveScriptInfo(index, scriptInfo.getBytes());
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("SaveScriptInfo success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onSaveScriptInfoSucc();
    }

}
