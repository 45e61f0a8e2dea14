/*
 * Last step of the trade chain. It sends a continue-trade instruction with the given verify type,
 * entry mode and auth data, then passes the reply and its action to the owner's processResult,
 * which reports the final result.
 */
package com.landicorp.umsicc.driver.action;

class TradeStartStep extends InstructionStep {
    final PbocTradeAction owner;

    public TradeStartStep(PbocTradeAction owner, int verifyType, int entryMode, String authData) {
        super(new ContinueTradeAction(owner.transport, owner.listener, verifyType, entryMode, authData));
        this.owner = owner;
    }

    @Override
    public void onResponse(byte[] responseData) {
        owner.processResult(responseData, (ContinueTradeAction) action);
    }
}
