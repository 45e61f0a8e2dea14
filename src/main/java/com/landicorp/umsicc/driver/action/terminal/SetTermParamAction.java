/*
 * Sends a TermParam to the device as terminal configuration and reports success to the EMV L1
 * listener. The constructor stores paramId and termParam, and buildRequest hands both to
 * InstructionFactory.buildTermConfig to build the instruction. handleData ignores the reply bytes
 * and only logs. onEmvL1CmdResult then calls onSetTerminalParamSucc with no data.
 */
package com.landicorp.umsicc.driver.action.terminal;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.TermParam;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

/**
 * 设置终端配置参数
 */

public class SetTermParamAction extends InstructionAction {
    private static final String TAG = "GetTermParamAction";
    /**
     * Supplied by the caller and read only when building the request; this action does not modify
     * it.
     */
    private TermParam termParam;
    private int paramId;
    /**
     * 根据业务请求生成业务操作对象
     *
     * @param mCommunicationManager 通信管理器
     * @param listener            接口对象
     */
    public SetTermParamAction(CommunicationManager mCommunicationManager, BaseListener listener,int paramId,TermParam termParam) {
        super(mCommunicationManager, listener);
        this.termParam = termParam;
        this.paramId = paramId;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildTermConfig(paramId,termParam);
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    public void handleData(byte[] bytes) {
        // The reply contents are not inspected; reaching this method is treated as success.
        Log.d(TAG, "Set param success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onSetTerminalParamSucc();
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }
}
