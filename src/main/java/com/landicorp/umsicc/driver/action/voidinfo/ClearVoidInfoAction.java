/*
 * Asks the device to clear the reversal information identified by infoId and reports success to
 * the EMV L1 listener. buildRequest passes infoId to InstructionFactory.buildClearVoidInfo.
 * handleData ignores the reply bytes apart from a log line. onEmvL1CmdResult calls
 * onClearVoidInfoSucc without any data.
 */
package com.landicorp.umsicc.driver.action.voidinfo;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

/**
 * 清除冲正信息
 */

public class ClearVoidInfoAction extends InstructionAction {
    private static final String TAG = "ClearVoidInfoAction";
    /**
     * Passed unchanged to the factory; no range check is done here.
     */
    private int infoId;

    /**
     * 根据业务请求生成业务操作对象
     *
     * @param mCommunicationManager 通信管理器
     * @param listener            接口对象
     */
    public ClearVoidInfoAction(CommunicationManager mCommunicationManager, BaseListener listener, int infoId) {
        super(mCommunicationManager, listener);
        this.infoId = infoId;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildClearVoidInfo(infoId);
    }

    /**
     * The trade, communication and PBOC-parameter hooks are left empty, so those listener types
     * get no callback from this action.
     */
    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    public void handleData(byte[] bytes) {
        Log.d(TAG, "Clear void info success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onClearVoidInfoSucc();
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }
}
