/*
 * Requests the terminal configuration from the device and turns the TLV reply into a TermParam for
 * the EMV L1 listener. buildRequest asks InstructionFactory for a get-parameter instruction keyed
 * by paramId. handleData parses the reply bytes with TlvEncoder into a tag map and copies tags
 * DF01 through DF1E into a fresh TermParam: text tags go through ByteUtils.getStr, DF12 is kept as
 * hex, and the rest go through ByteUtils.toInt. onEmvL1CmdResult then passes the stored termParam
 * to onGetTerminalParam, so that field is the state the two methods share.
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
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * 获取终端配置参数
 */

public class GetTermParamAction extends InstructionAction {
    private static final String TAG = "GetTermParamAction";
    /**
     * Result built by handleData and read by onEmvL1CmdResult; it stays null until handleData
     * runs, and is reset to null when a text tag fails to decode.
     */
    private TermParam termParam;
    /**
     * Forwarded unchanged to InstructionFactory.buildGetTermParam when the request is built.
     */
    private int paramId;
    /**
     * 根据业务请求生成业务操作对象
     *
     * @param mCommunicationManager 通信管理器
     * @param listener            接口对象
     */
    public GetTermParamAction(CommunicationManager mCommunicationManager, BaseListener listener, int paramId) {
        super(mCommunicationManager, listener);
        this.paramId = paramId;
    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetTermParam(paramId);
    }

    /**
     * No result is delivered to trade, communication or PBOC-parameter listeners; only the EMV L1
     * callback has a body.
     */
    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    public void handleData(byte[] bytes) {
        Log.d(TAG, "Get param success");
        // A new TermParam is made on every reply, so values from an earlier reply on the same
        // action are not carried over.
        termParam = new TermParam();
        // Items are looked up by string keys such as "DF0A"; Hashtable.get yields null for any tag
        // the reply lacks, and that null decides how each field below is handled.
        Hashtable<String, TlvItem> allTlvItem = TlvEncoder.parse(bytes);
        TlvItem allTlvItemContactNo = allTlvItem.get("DF01");
        TlvItem allTlvItemTerminalNo = allTlvItem.get("DF02");
        TlvItem allTlvItemBussinessName = allTlvItem.get("DF03");
        TlvItem allTlvItemBatchNo = allTlvItem.get("DF04");
        TlvItem allTlvItemSerialNo =  allTlvItem.get("DF05");
        TlvItem allTlvItemMasterKeyId =  allTlvItem.get("DF06");
        TlvItem allTlvItemIp =  allTlvItem.get("DF07");
        TlvItem allTlvItemPort =  allTlvItem.get("DF08");
        TlvItem allTlvItemMaxTranNum =  allTlvItem.get("DF09");
        TlvItem allTlvItemReturnsLimits =  allTlvItem.get("DF0A");
        TlvItem allTlvItemSignInId =  allTlvItem.get("DF0B");
        TlvItem allTlvItemImpactId =  allTlvItem.get("DF0C");
        TlvItem allTlvItemWorkKeyId =  allTlvItem.get("DF0D");
        TlvItem allTlvItemPublicKeyId =  allTlvItem.get("DF0E");
        TlvItem allTlvItemIcParam =  allTlvItem.get("DF0F");
        TlvItem allTlvItemFlowFull =  allTlvItem.get("DF10");
        TlvItem allTlvItemMesgEncrypt =  allTlvItem.get("DF11");
        TlvItem allTlvItemSn =  allTlvItem.get("DF17");
        TlvItem allTlvItemTerminalType = allTlvItem.get("DF18");
        TlvItem allTlvItemTmsIp =  allTlvItem.get("DF19");
        TlvItem allTlvItemTmsPort =  allTlvItem.get("DF1A");
        TlvItem allTlvItemLbsIp =  allTlvItem.get("DF1B");
        TlvItem allTlvItemLbsPort =  allTlvItem.get("DF1C");
        TlvItem allTlvItemIsSupportPrinter = allTlvItem.get("DF1D");
        TlvItem allTlvItemPrintPageNum = allTlvItem.get("DF1E");
        // These ten text tags are required: the block catches only UnsupportedEncodingException,
        // so a missing item makes getValue throw a NullPointerException out of handleData. An
        // encoding failure logs the error and leaves termParam null, so the listener later
        // receives null rather than a partly filled object.
        try {
            termParam.setContactNo(ByteUtils.getStr(allTlvItemContactNo.getValue()));
            termParam.setTerminalNo(ByteUtils.getStr(allTlvItemTerminalNo.getValue()));
            termParam.setBussinessName(ByteUtils.getStr(allTlvItemBussinessName.getValue()));
            termParam.setBatchNo(ByteUtils.getStr(allTlvItemBatchNo.getValue()));
            termParam.setSerialNo(ByteUtils.getStr(allTlvItemSerialNo.getValue()));
            termParam.setIp(ByteUtils.getStr(allTlvItemIp.getValue()));
            termParam.setSn(ByteUtils.getStr(allTlvItemSn.getValue()));
            termParam.setTerminalType(ByteUtils.getStr(allTlvItemTerminalType.getValue()));
            termParam.setTmsIp(ByteUtils.getStr(allTlvItemTmsIp.getValue()));
            termParam.setLbsIp(ByteUtils.getStr(allTlvItemLbsIp.getValue()));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
            termParam = null;
            return;
        }
        // Port tags DF1A and DF1C are converted with no null guard, so like the text tags they
        // must be present in the reply.
        termParam.setTmsPort(ByteUtils.toInt(allTlvItemTmsPort.getValue()));
        termParam.setLbsPort(ByteUtils.toInt(allTlvItemLbsPort.getValue()));
        // The printer flag DF1D is optional: when it is absent, getValue on the null item throws
        // NullPointerException, which is caught here and the flag set to -1.
        try {
            termParam.setIsSupportPrinter(ByteUtils.toInt(allTlvItemIsSupportPrinter.getValue()));
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
            Log.e(TAG, "isSupportPrinterTlv is null,waiting for add");
            termParam.setIsSupportPrinter(-1);
        }
        // Same pattern for DF1E: an absent tag falls back to a page count of 2.
        try {
            termParam.setPrintPageNum(ByteUtils.toInt(allTlvItemPrintPageNum.getValue()));
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
            Log.e(TAG, "printPageNumTlv is null,waiting for add,set printPageNum with default value :2");
            termParam.setPrintPageNum(2);
        }
        // Tags DF06 and DF08 through DF11 are converted to integers without a null check, so each
        // must be in the reply.
        termParam.setMasterKeyId(ByteUtils.toInt(allTlvItemMasterKeyId.getValue()));
        termParam.setPort(ByteUtils.toInt(allTlvItemPort.getValue()));
        termParam.setMaxTranNum(ByteUtils.toInt(allTlvItemMaxTranNum.getValue()));
        termParam.setReturnsLimits(ByteUtils.toInt(allTlvItemReturnsLimits.getValue()));
        termParam.setSignInId(ByteUtils.toInt(allTlvItemSignInId.getValue()));
        termParam.setImpactId(ByteUtils.toInt(allTlvItemImpactId.getValue()));
        termParam.setWorkKeyId(ByteUtils.toInt(allTlvItemWorkKeyId.getValue()));
        termParam.setPublicKeyId(ByteUtils.toInt(allTlvItemPublicKeyId.getValue()));
        termParam.setIcParam(ByteUtils.toInt(allTlvItemIcParam.getValue()));
        termParam.setFlowFull(ByteUtils.toInt(allTlvItemFlowFull.getValue()));
        termParam.setMesgEncrypt(ByteUtils.toInt(allTlvItemMesgEncrypt.getValue()));
        // DF12 through DF16 are optional; a missing tag is skipped and the matching TermParam
        // field keeps whatever value the new TermParam starts with.
        TlvItem allTlvItemTpdu = allTlvItem.get("DF12");
        if(allTlvItemTpdu != null) {
            // DF12 is the only tag stored through ByteUtils.toHexString, keeping its raw bytes as
            // hex text instead of a number.
            termParam.setTpdu(ByteUtils.toHexString(allTlvItemTpdu.getValue()));
        }
        TlvItem allTlvItemSendScript = allTlvItem.get("DF13");
        if(allTlvItemSendScript != null) {
            termParam.setSendScript(ByteUtils.toInt(allTlvItemSendScript.getValue()));
        }
        TlvItem allTlvItemSettlementFlag = allTlvItem.get("DF14");
        if(allTlvItemSettlementFlag != null) {
            termParam.setSettlementFlag(ByteUtils.toInt(allTlvItemSettlementFlag.getValue()));
        }
        TlvItem allTlvItemSslCertId= allTlvItem.get("DF15");
        if(allTlvItemSslCertId != null) {
            termParam.setSslCertId(ByteUtils.toInt(allTlvItemSslCertId.getValue()));
        }
        TlvItem allTlvItemTmsKeyId= allTlvItem.get("DF16");
        if(allTlvItemTmsKeyId != null) {
            termParam.setTmsKeyId(ByteUtils.toInt(allTlvItemTmsKeyId.getValue()));
        }
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        // Passes the termParam left by handleData, which is null when a text tag failed to decode
        // or no reply has been handled.
        listener.onGetTerminalParam(termParam);
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }
}
