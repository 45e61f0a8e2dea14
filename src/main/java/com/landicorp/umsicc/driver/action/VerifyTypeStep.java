/*
 * Sends the transaction-data request with the owner's flow tag and branches on the reply. In the
 * full flow it stores the parsed verify type and card number in the owner, then acts on them. With
 * flag 'b' it jumps straight to trade start; for online PIN it asks for a PIN; offline PIN,
 * certificate and unknown types end with an error. In the simple flow the reply itself is treated
 * as the final continue-trade result.
 */
package com.landicorp.umsicc.driver.action;

import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

class VerifyTypeStep extends InstructionStep {
    final PbocTradeAction owner;

    public VerifyTypeStep(PbocTradeAction owner) {
        super(new PbocTransactionDataAction(owner.transport, owner.listener, owner.tag));
        this.owner = owner;
    }

    @Override
    public void onResponse(byte[] responseData) {

        // A parse failure ends the trade through reportError before any owner field is updated.
        if (owner.fullFlow) {
            try {
                ((PbocTransactionDataAction) action).handleData(responseData);
            } catch (Exception e) {
                String error = "完整流程，EMV交易处理终端返回的数据错误: " + ByteUtils.toHexString(responseData);
                owner.reportError(error);
                return;
            }
            owner.verifyType = ((PbocTransactionDataAction) action).getResultType();
            owner.pan = ((PbocTransactionDataAction) action).getPan();
            // 标志为'b'时跳过持卡人验证，直接进入启动交易环节
            if (owner.flag == 'b') {
                // The verify type is passed on, with entry mode 1.
                owner.currentStep = new TradeStartStep(owner, owner.verifyType, 1, null);
                owner.currentStep.send();
                return;
            }

            // 继续确定验证方式
            switch (owner.verifyType) {
                case PbocTransactionDataAction.VERIFY_TYPE_ONLINE_PIN:
                    owner.currentStep = new PinEntryStep(owner, owner.pinKeyIndex);
                    owner.currentStep.send();
                    break;

                case PbocTransactionDataAction.VERIFY_TYPE_OFFLINE_PIN:
                    // Offline PIN and certificate verification stop the trade with their own
                    // messages, not with reportError's generic one.
                    owner.transport.resetCommunication();
                    owner.listener.onError(0, "暂不支持脱机PIN");
                    break;

                case PbocTransactionDataAction.VERIFY_TYPE_CERT:
                    owner.transport.resetCommunication();
                    owner.listener.onError(0, "暂不支持证件验证");
                    break;

                // An unknown type ends the trade with an error.
                default:
                    owner.reportError("unknown verify type " + owner.verifyType);
            }
        } else {
            // This ContinueTradeAction has no transport or listener and exists only to parse this
            // reply; nothing here sends it.
            ContinueTradeAction contTradeAction = new ContinueTradeAction(null, null, 0, 0, null);
            owner.processResult(responseData, contTradeAction);
        }
    }
}
