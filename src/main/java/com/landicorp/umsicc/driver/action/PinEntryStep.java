package com.landicorp.umsicc.driver.action;

import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

class PinEntryStep extends InstructionStep {
    final PbocTradeAction owner;

    /**
     * The caller passes owner.pinKeyIndex as the key index.
     */
    public PinEntryStep(PbocTradeAction owner, int keyIndex) {
        super(new RequestPinAction(owner.transport, owner.listener, keyIndex));
        this.owner = owner;
    }

    @Override
    public void onResponse(byte[] responseData) {
        // 有了验证方式，就可以让用户输入密码了
        try {
            ((RequestPinAction) action).handleData(responseData);
        } catch (Exception e) {
            String error = "终端返回的PIN数据错误: " + ByteUtils.toHexString(responseData);
            owner.reportError(error);
            return;
        }

        // 发送交易数据，进入最终的启动交易环节
        owner.pinBlock = ((RequestPinAction) action).getPin();

        // The arguments are the same as on the flag 'b' path in VerifyTypeStep: the verify type,
        // with entry mode 1.
        owner.currentStep = new TradeStartStep(owner, owner.verifyType, 1, null);
        owner.currentStep.send();
    }
}
