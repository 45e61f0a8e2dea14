/*
 * First step of the chain that PbocTradeAction builds in its constructor. It sends the
 * start-transaction instruction, parses the reply for the card's AID list, and then chooses the
 * next step. If AIDs are returned, the next step is AID selection; otherwise it is verify-type
 * retrieval. Each next step is stored in owner.currentStep before it is sent, so the owner routes
 * the following reply to that step.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.param.AidParam;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

import java.util.List;

class EmvStartStep extends InstructionStep {
    final PbocTradeAction owner;

    public EmvStartStep(PbocTradeAction pbocTradeAction, boolean fullFlow, int transType, byte flag,
                        boolean forceOnline, String extraInfo) {
        super(new StartPbocTransactionAction(pbocTradeAction.transport, pbocTradeAction.listener,
                fullFlow, transType, flag, forceOnline, extraInfo));
        this.owner = pbocTradeAction;
    }

    @Override
    public void onResponse(byte[] responseData) {

        // A parse failure is only logged and does not end the trade. The method still goes on to
        // one of the two next steps below.
        try {
            ((StartPbocTransactionAction) action).handleData(responseData);
        } catch (Exception e) {
            // 仅作为日志
            Log.e(owner.logTag, "EMV开始交易返回的数据错误: " + ByteUtils.toHexString(responseData));
        }

        List<AidParam> aids = ((StartPbocTransactionAction) action).getAidParams();

        // 选择应用
        if (aids != null && aids.size() > 0) {
            Log.i(owner.logTag, "select first AID");
            // Only the first AID is chosen, and its toString form becomes the AID data for the
            // final selection.
            owner.currentStep = new AidSelectStep(owner, aids.get(0).toString());
            owner.currentStep.send();
        } else {
            // 直接获取验证方式
            owner.currentStep = new VerifyTypeStep(owner);
            owner.currentStep.send();
        }
    }
}
