/*
 * Asks the terminal whether a card is in the IC slot and reports the answer to an
 * EmvL1CmdListener. buildRequest supplies the instruction, handleData turns the reply into the
 * existCard flag, and onEmvL1CmdResult passes that stored flag on.
 */
package com.landicorp.umsicc.driver.action.iccard;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

/**
 * Asks whether a card sits in the IC slot; the first reply byte is 01 when one does.
 */
public class GetIcCardSlotStatusAction extends InstructionAction {
    /**
     * Stays false until handleData has run.
     */
    private boolean existCard;

    public GetIcCardSlotStatusAction(CommunicationManager transport, BaseListener listener) {
        super(transport, listener);
        logTag = "GetIcCardSlotStatusAction";
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetIcCardSlotStatus();
    }

    @Override
    public void handleData(byte[] data) {
        // Only a first byte of 0x01 counts as a card present; 0x00 or any other value gives false.
        existCard = data[0] == 0x01;
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetReaderIcCardSlotStatu(existCard);
    }
}
