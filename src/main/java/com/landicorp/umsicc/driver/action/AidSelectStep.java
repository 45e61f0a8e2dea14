/*
 * A step in the PBOC trade chain: it sends a final AID selection for the given AID data and, once
 * the device accepts it, moves the trade on to reading the verify type.
 */
package com.landicorp.umsicc.driver.action;

class AidSelectStep extends InstructionStep {
    final PbocTradeAction owner;

    public AidSelectStep(PbocTradeAction owner, String aidData) {
        super(new FinalSelectAidAction(owner.transport, owner.listener, aidData));
        this.owner = owner;
    }

    /**
     * The reply payload is not parsed. The owner calls this only after a 0x9000 status, so
     * reaching this method is enough to go on.
     */
    @Override
    public void onResponse(byte[] responseData) {
        // 知道了最终选择的应用，就可以获取验证方式了
        owner.currentStep = new VerifyTypeStep(owner);
        owner.currentStep.send();
    }
}
