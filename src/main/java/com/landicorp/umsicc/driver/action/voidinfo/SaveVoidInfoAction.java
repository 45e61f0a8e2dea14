/*
 * Stores a reversal detail string on the device under infoId and reports success to the EMV L1
 * listener. The constructor keeps both values, and buildRequest converts voidInfo to bytes for
 * InstructionFactory.buildSaveVoidInfo. handleData only logs, and onEmvL1CmdResult calls
 * onSaveVoidInfoSucc.
 */
package com.landicorp.umsicc.driver.action.voidinfo;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

/**
 * 保存冲正明细命令
 */

public class SaveVoidInfoAction extends InstructionAction {
    private int infoId;
    private String voidInfo;

    /**
     * 根据业务请求生成业务操作对象
     *
     * @param mCommunicationManager 通信管理器
     * @param listener            接口对象
     */
    public SaveVoidInfoAction(CommunicationManager mCommunicationManager, BaseListener listener, int infoId, String voidInfo) {
        super(mCommunicationManager, listener);
        // This class sets the inherited logTag field rather than declaring its own TAG constant.
        logTag = "SaveVoidInfoAction";
        this.infoId = infoId;
        this.voidInfo = voidInfo;
    }

    @Override
    protected Instruction buildRequest() {
        // getBytes() encodes with the platform default charset; a null voidInfo throws
        // NullPointerException here when the request is built.
        return InstructionFactory.getInstance().buildSaveVoidInfo(infoId,voidInfo.getBytes());
    }

    @Override
    public void handleData(byte[] bytes) {
        logDebug("Save void info success");
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onSaveVoidInfoSucc();
    }
}
