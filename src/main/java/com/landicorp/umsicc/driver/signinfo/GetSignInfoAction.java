/*
 * Requests one sign information record from the device and decodes it with SignInfoHelper before
 * handing it to an EMV L1 command listener. When BCD bytes are present, buildGetSignInfoById is
 * built. Otherwise a non-negative record index selects buildGetSignInfoByIndex. handleData stores
 * the decoded record, and onEmvL1CmdResult passes it to onGetSignInfo. The other three result
 * callbacks are empty.
 */
package com.landicorp.umsicc.driver.signinfo;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.SignInfo;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.SignInfoHelper;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/**
 * Fetches one sign info record, selected either by sign info number or by record index. The
 * constructor used decides which.
 */
public class GetSignInfoAction extends InstructionAction {

    private static final String tag = "GetSignInfoAction";

    private int index;

    /**
     * bcd格式数据
     */
    private byte[] bcdData;

    /**
     * 索引值
     */
    private int recordIndex = -1;

    /**
     * 签名信息
     */
    private SignInfo signInfo;

    public GetSignInfoAction(CommunicationManager transport, BaseListener listener, int index,
                             String signInfoNo) {
        super(transport, listener);
        this.index = index;
        // The sign info number is kept as BCD bytes. When set, it takes priority over recordIndex
        // in buildRequest.
        this.bcdData = ByteUtils.toBCDDataBytes(signInfoNo);
    }

    /**
     * With this constructor bcdData stays null, so recordIndex alone decides the request. For
     * example, recordIndex 3 builds buildGetSignInfoByIndex(index, 3), and 0 is accepted because
     * the check is >= 0.
     */
    public GetSignInfoAction(CommunicationManager transport, BaseListener listener, int index,
                             int recordIndex) {
        super(transport, listener);
        this.index = index;
        this.recordIndex = recordIndex;
    }

    @Override
    protected Instruction buildRequest() {
        InstructionFactory factory = InstructionFactory.getInstance();
        if (bcdData != null) {
            return factory.buildGetSignInfoById(index, bcdData);
        } else if (recordIndex >= 0) {
            return factory.buildGetSignInfoByIndex(index, recordIndex);
        } else {
            // Reached when neither selector can be used, for example when the second constructor
            // is given a negative recordIndex; no instruction is returned then.
            return null;
        }
    }

    @Override
    public void handleData(byte[] data) {
        // On null data, signInfo keeps its previous value, which is null unless it was set
        // earlier. That value is what onGetSignInfo receives.
        if (data == null) {
            Log.e(tag, "no record data");
            return;
        }
        signInfo = SignInfoHelper.fromBytes(data);
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetSignInfo(signInfo);
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }

}
