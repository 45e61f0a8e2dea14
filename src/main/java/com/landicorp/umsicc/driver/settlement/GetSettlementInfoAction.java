/*
 * Reads the settlement information stored under a slot index and delivers it as a SettlementInfo
 * to an EMV L1 command listener. A normal reply is parsed as TLV, and SettlementInfoHelper decodes
 * the FF5E value. One specific error code is treated as an empty result rather than as a failure.
 */
package com.landicorp.umsicc.driver.settlement;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.SettlementInfoHelper;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

public class GetSettlementInfoAction extends InstructionAction {

    private int index;

    /**
     * 从数据流中获取到的清算信息
     */
    private SettlementInfo settlementInfo;

    public GetSettlementInfoAction(CommunicationManager transport, BaseListener listener,                                     int index) {
        super(transport, listener);
        logTag = "GetSettlementInfoAction";
        this.index = index;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetSettlementInfo(index);
    }

    @Override
    public void handleData(byte[] data) {
        logDebug("Get settlement info success");
        TlvItem item = TlvEncoder.parse(data).get("FF5E");
        if (item != null) {
            settlementInfo = SettlementInfoHelper.fromBytes(item.getValue());
        } else {
            settlementInfo = new SettlementInfo();
        }
    }

    @Override
    protected void handleErrorCodeWithData(int errorCode, byte[] errData) {
        // For error code 0x8E22 the action calls transport.send() and then reports an empty
        // SettlementInfo itself, without going through the settlementInfo field. The cast throws
        // ClassCastException if the listener is not an EmvL1CmdListener. Every other code goes to
        // the base class handling.
        if(errorCode == 0x8E22){
            transport.send();
            EmvL1CmdListener realListener = (EmvL1CmdListener)listener;
            realListener.onGetSettlementInfo(new SettlementInfo());
        }else {
            super.handleErrorCodeWithData(errorCode, errData);
        }
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        listener.onGetSettlementInfo(settlementInfo);
    }

}
