package com.landicorp.umsicc.driver.action;

import com.landicorp.umsicc.driver.InstructionAction;

/**
 * One step of a multi-instruction action: it sends its own action's instruction, and the owning
 * action hands it the data of each successful reply.
 */
public abstract class InstructionStep {
    protected InstructionAction action;

    public InstructionStep(InstructionAction action) {
        this.action = action;
    }

    public void send() {
        action.send();
    }

    /**
     * The data of a successful reply (status 9000).
     */
    public void onResponse(byte[] data) {
    }

    /**
     * The same as onResponse, under the name the flow-record steps use.
     */
    public void onReceive(byte[] data) {
        onResponse(data);
    }
}
