/*
 * Stores a SettlementInfo under a slot index and reports success to an EMV L1 command listener.
 * The object is kept as given and is only serialized by SettlementInfoHelper when buildRequest
 * runs. Edits made to it after construction but before the request is built are therefore
 * included.
 */
package com.landicorp.umsicc.driver.settlement;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.SettlementInfoHelper;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class SaveSettlementInfoAction extends InstructionAction {

    private int index;
    private SettlementInfo settlementInfo;

    public SaveSettlementInfoAction(CommunicationManager transport, BaseListener listener, int index,
                                    SettlementInfo settlementInfo) {
        super(transport, listener);
        logTag = "SaveSettlementInfoAction";
        this.index = index;
        this.settlementInfo = settlementInfo;
    }

    @Override
    protected Instruction buildRequest() {
        // Serialization runs on every call to buildRequest, not once in the constructor.
        byte[] temp = SettlementInfoHelper.toBytes(settlementInfo);
        return InstructionFactory.getInstance().buildSaveSettlementInfo(index, temp);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("Save settlement info success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onSaveSettlementInfoSucc();
    }

}
