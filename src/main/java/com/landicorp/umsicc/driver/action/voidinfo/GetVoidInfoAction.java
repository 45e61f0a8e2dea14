/*
 * Reads stored reversal information from the device and delivers it to the EMV L1 listener as a
 * string. buildRequest builds the instruction from infoId. handleData parses the TLV reply and
 * keeps the value of tag FF5E in voidInfo. onEmvL1CmdResult passes that field to onGetVoidInfo.
 */
package com.landicorp.umsicc.driver.action.voidinfo;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.util.Hashtable;

/**
 * 获取冲正信息
 */

public class GetVoidInfoAction extends InstructionAction {
    private static final String TAG = "GetVoidInfoAction";
    /**
     * Null until handleData runs; after that it is never null, since a missing FF5E tag yields an
     * empty string.
     */
    private String voidInfo;
    private int infoId;

    /**
     * 根据业务请求生成业务操作对象
     *
     * @param mCommunicationManager 通信管理器
     * @param listener            接口对象
     */
    public GetVoidInfoAction(CommunicationManager mCommunicationManager, BaseListener listener, int infoId) {
        super(mCommunicationManager, listener);
        this.infoId = infoId;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetVoidInfo(infoId);
    }

    @Override
    public void handleData(byte[] bytes) {
        Log.d(TAG, "Get void info success");
        Hashtable<String, TlvItem> allTlvItem = TlvEncoder.parse(bytes);
        TlvItem allTlvItemVoidInfo = allTlvItem.get("FF5E");
        if(allTlvItemVoidInfo != null) {
            // String(byte[]) decodes the item value with the platform default charset.
            voidInfo = new String(allTlvItemVoidInfo.getValue());
        }else {
            voidInfo = "";
        }
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        // The listener gets null if no reply has been handled yet.
        listener.onGetVoidInfo(voidInfo);
    }
}
