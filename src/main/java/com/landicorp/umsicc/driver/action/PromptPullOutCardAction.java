/*
 * Sends the prompt-to-remove-card instruction. Once a reply is handled, the trade listener is told
 * through onPromptPullOutCardSuccess. The reply payload itself is never read, because handleData
 * only logs.
 */
package com.landicorp.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

/**
 * 说明:请拔卡提示返回操作类
 * <p>
 */

public class PromptPullOutCardAction extends InstructionAction {
    /**
     * Sets the log tag that the base class's logDebug uses for this action.
     */
    public PromptPullOutCardAction(CommunicationManager manager, BaseListener listener) {
        super(manager, listener);
        logTag = "PromptPullOutCardAction";
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildPromptPullOutCard();
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("PromptPullOutCard  success");
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
        listener.onPromptPullOutCardSuccess();
    }

}
