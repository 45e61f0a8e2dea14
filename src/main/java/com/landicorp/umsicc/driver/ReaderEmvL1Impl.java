/*
 * Implements ReaderEmvL1 as a single shared object that turns each terminal request into an action
 * object and sends it. The requests cover key loading, card search, APDU commands, stored records,
 * text display and printing. Every request first checks the shared CurrentAction slot; if an
 * action is already held, it reports code 11 to a listener and returns. Otherwise it checks its
 * arguments and reports code 1 if any fail. It then builds the matching action with the
 * CommunicationManager for the stored Context and a listener, stores it in the slot and calls send
 * on it, so results come back through listeners rather than as return values. All requests except
 * printDataNotFixData and requestSpecialCard report through the listener field set by
 * setEmvL1CmdListener, so that method has to be called first.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;
import android.util.Log;

import com.chinaums.umsicc.api.ReaderEmvL1;
import com.chinaums.umsicc.api.ReaderEmvL1.KeyType;
import com.chinaums.umsicc.api.ReaderEmvL1.MacAlgType;
import com.chinaums.umsicc.api.ReaderEmvL1.RequestCardType;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener.PrintDataNotFixDataListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener.RequestSpecialCardListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermParam;
import com.chinaums.umsicc.api.param.print.MPosPrintLine;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;
import com.landicorp.umsicc.driver.action.ComputeMacAction;
import com.landicorp.umsicc.driver.action.DisplayTextAction;
import com.landicorp.umsicc.driver.action.GetTermInfoAction;
import com.landicorp.umsicc.driver.action.GetTermVerificationDataAction;
import com.landicorp.umsicc.driver.action.LoadMacControlKeyAction;
import com.landicorp.umsicc.driver.action.LoadMacKeyAction;
import com.landicorp.umsicc.driver.action.LoadMasterKeyAction;
import com.landicorp.umsicc.driver.action.LoadPinKeyAction;
import com.landicorp.umsicc.driver.action.LoadTrackKeyAction;
import com.landicorp.umsicc.driver.action.ReadBatchNoAction;
import com.landicorp.umsicc.driver.action.ReadSerialNoAction;
import com.landicorp.umsicc.driver.action.RequestCardAction;
import com.landicorp.umsicc.driver.action.RequestPinAction;
import com.landicorp.umsicc.driver.action.RequestSpecialCardAction;
import com.landicorp.umsicc.driver.action.UpdateBatchNoAction;
import com.landicorp.umsicc.driver.action.UpdateSerialNoAction;
import com.landicorp.umsicc.driver.cert.ClearPublicKeyCertAction;
import com.landicorp.umsicc.driver.cert.GetPublicKeyCertAction;
import com.landicorp.umsicc.driver.cert.SavePublicKeyCertAction;
import com.landicorp.umsicc.driver.flowrecord.ClearFailOfflineFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.ClearFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.ClearOfflineFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.GetAllFailOfflineFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.GetFailOfflineFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.GetFailOfflineFlowRecordCountAction;
import com.landicorp.umsicc.driver.flowrecord.GetFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.GetFlowRecordCountAction;
import com.landicorp.umsicc.driver.flowrecord.GetOfflineFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.GetOfflineFlowRecordCountAction;
import com.landicorp.umsicc.driver.flowrecord.SaveFailOfflineFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.SaveFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.SaveOfflineFlowRecordAction;
import com.landicorp.umsicc.driver.flowrecord.UpdateFlowRecordAction;
import com.landicorp.umsicc.driver.action.iccard.PowerDownIcCardAction;
import com.landicorp.umsicc.driver.action.iccard.PowerOnIcCardAction;
import com.landicorp.umsicc.driver.action.iccard.GetIcCardSlotStatusAction;
import com.landicorp.umsicc.driver.action.iccard.SendApduCmdAction;
import com.landicorp.umsicc.driver.action.terminal.ResetTerminalAction;
import com.landicorp.umsicc.driver.action.industry.ClearIndustryIdAction;
import com.landicorp.umsicc.driver.action.industry.GetIndustryIdAction;
import com.landicorp.umsicc.driver.action.industry.SaveIndustryIdAction;
import com.landicorp.umsicc.driver.action.printer.GetPrinterStatuAction;
import com.landicorp.umsicc.driver.action.printer.PrintDataAction;
import com.landicorp.umsicc.driver.action.printer.PrintDataNotFixDataAction;
import com.landicorp.umsicc.driver.action.printer.ResetPrinterAction;
import com.landicorp.umsicc.driver.action.printer.SetPrintFormatAction;
import com.landicorp.umsicc.driver.scriptinfo.ClearScriptInfoAction;
import com.landicorp.umsicc.driver.scriptinfo.GetScriptInfoAction;
import com.landicorp.umsicc.driver.scriptinfo.SaveScriptInfoAction;
import com.landicorp.umsicc.driver.settlement.ClearSettlementInfoAction;
import com.landicorp.umsicc.driver.settlement.GetSettlementInfoAction;
import com.landicorp.umsicc.driver.settlement.SaveSettlementInfoAction;
import com.landicorp.umsicc.driver.signinfo.ClearSignInfoAction;
import com.landicorp.umsicc.driver.signinfo.GetSignInfoAction;
import com.landicorp.umsicc.driver.signinfo.GetSignInfoCountAction;
import com.landicorp.umsicc.driver.signinfo.SaveSignInfoAction;
import com.landicorp.umsicc.driver.signinfo.UpdateSignInfoAction;
import com.landicorp.umsicc.driver.action.terminal.GetTermParamAction;
import com.landicorp.umsicc.driver.action.terminal.SetTermParamAction;
import com.landicorp.umsicc.driver.action.voidinfo.ClearVoidInfoAction;
import com.landicorp.umsicc.driver.action.voidinfo.GetVoidInfoAction;
import com.landicorp.umsicc.driver.action.voidinfo.SaveVoidInfoAction;
import com.landicorp.umsicc.driver.callback.EmvL1CmdListenerWrapper;
import com.landicorp.umsicc.driver.callback.PrintDataNotFixDataListenerWrapper;
import com.landicorp.umsicc.driver.callback.RequestSpecialCardListenerWrapper;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

import java.util.List;

/**
 * Every public request follows the same order: busy check, then argument checks, then build, store
 * and send. Because the busy check comes first, a call with bad arguments made while an action is
 * held reports code 11, not code 1. Nothing is stored in the slot unless every check has passed.
 */
public class ReaderEmvL1Impl implements ReaderEmvL1 {
    /**
     * Log tag for the debug and error lines written by getFailOfflineFlowRecord and loadWorkKey.
     */
    private static final String TAG = "LandiReaderEmvL1";

    /**
     * The caller's listener wrapped in EmvL1CmdListenerWrapper; it is null until
     * setEmvL1CmdListener runs. Every request that takes no listener of its own both reports its
     * errors here and hands this same object to the action it sends.
     */
    private EmvL1CmdListener listener;
    /**
     * Context from the first getInstance call; each request passes it to
     * CommunicationManager.getInstance to obtain the channel given to the new action.
     */
    private Context context;

    //单例模式
    private static ReaderEmvL1Impl instance;

    /**
     * Creates the instance on the first call and returns it on every later call. Synchronized so
     * two threads calling together cannot build two objects. Once the instance exists, the context
     * argument of later calls is ignored, so the instance keeps the first Context it was given.
     */
    public static synchronized ReaderEmvL1Impl getInstance(Context context) {
        if (instance != null) return instance;
        instance = new ReaderEmvL1Impl(context);
        return instance;
    }


    /**
     * Private so that getInstance is the only way to obtain an object; it only stores the context
     * and opens no connection.
     */
    private ReaderEmvL1Impl(Context context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEmvL1CmdListener(EmvL1CmdListener listener) {
        // Replaces any earlier listener. Actions created afterwards receive the wrapper, not the
        // caller's object, while an action already in the slot keeps the listener it was built
        // with.
        this.listener = new EmvL1CmdListenerWrapper(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetTerminal() {
        // Busy guard repeated in every request: a non-null slot means an earlier action is still
        // held, so this request is refused with code 11 and is neither built nor sent.
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The action is stored before send is called, so the slot is already filled while it
        // sends, and any request made in that time is refused by the guard above.
        CurrentAction.setCurrentAction(new ResetTerminalAction(CommunicationManager.getInstance(context), listener));
        // The action is read back from the slot instead of from a local variable; every request
        // below ends with the same pair of calls.
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getTermInfo() {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Takes no arguments, so it goes straight to build, store and send; the information comes
        // back through the listener given to the action.
        CurrentAction.setCurrentAction(new GetTermInfoAction(CommunicationManager.getInstance(context), listener));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTermParam(int paramId, TermParam param) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // paramId must be zero or more and param must be non-null. For example, paramId -1 or a
        // null param reports code 1 and leaves the slot empty.
        if (paramId < 0 || param == null) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new SetTermParamAction(CommunicationManager.getInstance(context), listener, paramId, param));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getTermParam(int paramId) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Only the id is checked here; 0 is accepted and -1 is refused.
        if (paramId < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetTermParamAction(CommunicationManager.getInstance(context), listener, paramId));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPIN(int pinKeyIndex) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // A negative PIN key index is refused before any action is created, so the slot stays free
        // for the next request.
        if (pinKeyIndex < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // The index is the only value the PIN action gets besides the channel and listener.
        CurrentAction.setCurrentAction(new RequestPinAction(CommunicationManager.getInstance(context), listener, pinKeyIndex));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void computeMAC(int macKeyIndex, byte[] data, MacAlgType macAlgType) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // data must be non-null, but its length is not checked, so an empty array passes and goes
        // to the action as is.
        if (macKeyIndex < 0 || data == null) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Translates the API enum into the number the action receives: ECB gives 1 and CBC gives
        // 2.
        int macAlg = getMacAlgCode(macAlgType);
        // -1 marks an enum value with no case in getMacAlgCode; it is refused with code 1, like
        // the other argument errors.
        if (macAlg == -1) {
            listener.onError(1, "接口参数错误");
            return;
        }

        // The action gets the key index, the raw data and the numeric algorithm code; the enum
        // itself is not passed on.
        CurrentAction.setCurrentAction(new ComputeMacAction(CommunicationManager.getInstance(context), listener, macKeyIndex, data, macAlg));
        CurrentAction.getCurrentAction().send();
    }

    // Maps the MAC algorithm to the device code, -1 if unsupported
    private int getMacAlgCode(MacAlgType macAlgType) {
        // -1 stays the result for any value the switch does not name, and computeMAC treats that
        // as an invalid argument.
        int macAlg = -1;
        switch (macAlgType) {
            case ECB:
                macAlg = 1;
                break;
            case CBC:
                macAlg = 2;
                break;
            default:
                break;
        }
        return macAlg;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestCard(int cardAppFunctionEnable, String cardValidRuleName, int waitSeconds,
                            int terminalFunctionEnable, boolean supportMagCard, RequestCardType allowCardType) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }

        // Only the two function flags are range-checked here; allowCardType and supportMagCard go
        // to the action unchecked.
        if (cardAppFunctionEnable < 0 || terminalFunctionEnable < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // default wait time when none is given
        if (waitSeconds <= 0) {
            // Both zero and negative values take the default of 25 seconds, and the action always
            // receives a positive wait value.
            waitSeconds = 25;
        }
        // The action's argument order differs from this method's signature: the wait time and
        // terminal flag come before the card-app flag, followed by the magnetic-card switch and
        // the allowed card type. Keep this order when changing either side.
        CurrentAction.setCurrentAction(new RequestCardAction(CommunicationManager.getInstance(context),
                listener, waitSeconds, terminalFunctionEnable, cardAppFunctionEnable, supportMagCard, allowCardType));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestMagCardSwipe(int cardAppFunctionEnable, String cardValidRuleName, int waitSeconds, int terminalFunctionEnable, boolean supportMagCard) {
        // The same search as requestCard, for a magnetic card only.
        requestCard(cardAppFunctionEnable, cardValidRuleName, waitSeconds, terminalFunctionEnable, supportMagCard,
                RequestCardType.MAGNETIC_CARD);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void powerOnIcCard() {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Builds the power-on action with no arguments; its outcome is reported through the
        // listener.
        CurrentAction.setCurrentAction(new PowerOnIcCardAction(CommunicationManager.getInstance(context), listener));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void powerDownIcCard() {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }

        // Same pattern as power-on: no arguments, and only the busy guard can stop it.
        CurrentAction.setCurrentAction(new PowerDownIcCardAction(CommunicationManager.getInstance(context), listener));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendApduCmd(String apduCmd) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The command must pass ByteUtils.isHexString before anything is sent; anything that check
        // rejects is refused with code 1.
        if (!ByteUtils.isHexString(apduCmd)) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // The APDU goes to the action as the caller's string; no conversion to bytes happens here.
        CurrentAction.setCurrentAction(new SendApduCmdAction(CommunicationManager.getInstance(context), listener, apduCmd));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getReaderIcCardSlotStatu() {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Reads the card slot status through an action with no arguments.
        CurrentAction.setCurrentAction(new GetIcCardSlotStatusAction(CommunicationManager.getInstance(context), listener));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearVoidInfo(int index) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // All three void-info calls share the rule index >= 0, so index 0 is valid.
        if (index < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new ClearVoidInfoAction(CommunicationManager.getInstance(context), listener, index));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getVoidInfo(int index) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (index < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // The index is passed unchanged; the stored text comes back through the listener.
        CurrentAction.setCurrentAction(new GetVoidInfoAction(CommunicationManager.getInstance(context), listener, index));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveVoidInfo(int index, String voidInfo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // A negative index or a null text is refused; an empty string passes and is saved.
        if (index < 0 || voidInfo == null) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new SaveVoidInfoAction(CommunicationManager.getInstance(context), listener, index, voidInfo));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getFlowRecordNum(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The aid must be zero or more; the count is delivered through the listener.
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetFlowRecordCountAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveFlowRecordData(int aid, FlowRecord flowRecord) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0 || flowRecord == null) {
            listener.onError(1, "接口参数错误");
            return;
        }

        // FlowRecordHelper turns the record into bytes before the action is built, so the action
        // carries bytes, not the FlowRecord object. The update, offline and failed-offline saves
        // below use the same conversion.
        byte[] data = FlowRecordHelper.toBytes(flowRecord);
        CurrentAction.setCurrentAction(new SaveFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, data));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getFlowRecord(int aid, String flowRecordNo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The record number must be non-null, exactly six characters and accepted by isNumString.
        // null is tested first, so length() is never called on null. For example, "12345" fails on
        // length before the digit test runs, because the || chain stops at the first true test.
        if (aid < 0 || flowRecordNo == null || flowRecordNo.length() != 6 || !ByteUtils.isNumString(flowRecordNo)) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, flowRecordNo));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getFlowRecord(int aid, int index) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Lookup by position instead of by number; index 0 is accepted here.
        if (aid < 0 || index < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Same action type as the lookup by number, built with an int instead of a String, so the
        // action decides which form to send.
        CurrentAction.setCurrentAction(new GetFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, index));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearFlowRecord(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Clears the flow records for the aid after only the aid check.
        CurrentAction.setCurrentAction(new ClearFlowRecordAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateFLowRecord(int aid, FlowRecord flowRecordObject) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0 || flowRecordObject == null) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Same byte conversion as the save path; the update action receives those bytes for the
        // aid.
        byte[] data = FlowRecordHelper.toBytes(flowRecordObject);
        CurrentAction.setCurrentAction(new UpdateFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, data));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getOfflineFlowRecordNum(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }

        // Count of offline records for the aid; only the aid is checked.
        CurrentAction.setCurrentAction(new GetOfflineFlowRecordCountAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveOfflineFlowRecordData(int aid, FlowRecord flowRecord) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0 || flowRecord == null) {
            listener.onError(1, "接口参数错误");
            return;
        }

        // The offline record is converted to bytes with the same helper before the action is
        // built.
        byte[] data = FlowRecordHelper.toBytes(flowRecord);

        CurrentAction.setCurrentAction(new SaveOfflineFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, data));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getOfflineFlowRecord(int aid, String flowRecordNo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Same six-character numeric rule as for ordinary flow records.
        if (aid < 0 || flowRecordNo == null || flowRecordNo.length() != 6 || !ByteUtils.isNumString(flowRecordNo)) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetOfflineFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, flowRecordNo));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getOfflineFlowRecord(int aid, int flowRecordIndex) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Offline lookup by position accepts index 0, as the ordinary lookup does.
        if (aid < 0 || flowRecordIndex < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetOfflineFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, flowRecordIndex));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearOfflineFlowRecord(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Clears the offline records for the aid.
        CurrentAction.setCurrentAction(new ClearOfflineFlowRecordAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void getFailOfflineFlowRecordNum(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Count of failed offline records; only the aid is checked.
        CurrentAction.setCurrentAction(new GetFailOfflineFlowRecordCountAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveFailOfflineFlowRecordData(int aid, FlowRecord flowRecord) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0 || flowRecord == null) {
            listener.onError(1, "接口参数错误");
            return;
        }

        // Failed offline records are converted to bytes exactly as the other record kinds are.
        byte[] data = FlowRecordHelper.toBytes(flowRecord);

        CurrentAction.setCurrentAction(new SaveFailOfflineFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, data));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getFailOfflineFlowRecord(int aid, String flowRecordNo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Logged after the busy check but before validation, so rejected values such as null or
        // "12" still appear in the log.
        Log.d(TAG, "flowRecordNo: " + flowRecordNo);
        // The same six-character numeric rule as the other record-number lookups.
        if (aid < 0 || flowRecordNo == null || flowRecordNo.length() != 6 || !ByteUtils.isNumString(flowRecordNo)) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetFailOfflineFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, flowRecordNo));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getFailOfflineFlowRecord(int aid, int flowRecordIndex) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Unlike the lookups by position for ordinary and offline records, which accept 0, this
        // one requires flowRecordIndex to be 1 or more, so 0 is refused with code 1.
        if (aid < 0 || flowRecordIndex < 1) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetFailOfflineFlowRecordAction(CommunicationManager.getInstance(context), listener, aid, flowRecordIndex));
        CurrentAction.getCurrentAction().send();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void getAllFailOfflineFlowRecord(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Fetches all failed offline records for the aid in one action, with no index or number.
        CurrentAction.setCurrentAction(new GetAllFailOfflineFlowRecordAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void clearAllFailOfflineFlowRecord(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Clears all failed offline records for the aid after only the aid check.
        CurrentAction.setCurrentAction(new ClearFailOfflineFlowRecordAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadWorkKey(int keyId, int specId, String keyData, String keyCV, KeyType keyType) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // keyId and specId must be zero or more, and keyData must pass isHexString. Any failure
        // stops here, before the key type is looked at.
        if (keyId < 0 || specId < 0 || !ByteUtils.isHexString(keyData)) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // keyCV is optional: null skips this check. A value that is given must be hex and exactly
        // 8 characters, so a 6-character value is refused with code 1.
        if (keyCV != null && (!ByteUtils.isHexString(keyCV) || keyCV.length() != 8)) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Declared outside the switch so that a single store-and-send at the end serves every key
        // type.
        InstructionAction action = null;
        Log.d(TAG, "keyType is " + keyType);
        // Each named key type picks its own load action with identical arguments; MASTER_CONTROL
        // maps to LoadMacControlKeyAction.
        switch (keyType) {
            case MASTER:
                action = new LoadMasterKeyAction(CommunicationManager.getInstance(context), listener, keyId, specId, keyData, keyCV);
                break;
            case TRACK:
                action = new LoadTrackKeyAction(CommunicationManager.getInstance(context), listener, keyId, specId, keyData, keyCV);
                break;
            case PIN:
                action = new LoadPinKeyAction(CommunicationManager.getInstance(context), listener, keyId, specId, keyData, keyCV);
                break;
            case MAC:
                action = new LoadMacKeyAction(CommunicationManager.getInstance(context), listener, keyId, specId, keyData, keyCV);
                break;
            case MASTER_CONTROL:
                action = new LoadMacControlKeyAction(CommunicationManager.getInstance(context), listener, keyId, specId, keyData, keyCV);
                break;
            default:
                // A key type with no case reports code 1 and returns before the slot is touched,
                // so no action is held afterwards.
                listener.onError(1, "接口参数错误");
                Log.e(TAG, "keyType error! keyType is " + keyType);
                return;
        }

        // Reached only with a non-null action, since the default branch has already returned.
        CurrentAction.setCurrentAction(action);
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readSerialNo(int serialNoIndex) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The serial-number index must be zero or more; the value read comes back through the
        // listener.
        if (serialNoIndex < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new ReadSerialNoAction(CommunicationManager.getInstance(context), listener, serialNoIndex));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateSerialNo(int serialNoIndex, String serialNo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // New serial numbers follow the same six-character numeric rule as record numbers, with
        // null tested first so length() is never called on it.
        if (serialNoIndex < 0 || serialNo == null || serialNo.length() != 6 || !ByteUtils.isNumString(serialNo)) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new UpdateSerialNoAction(CommunicationManager.getInstance(context), listener, serialNoIndex, serialNo));
        CurrentAction.getCurrentAction().send();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void readBatchNo(int batchNoIndex) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The batch-number index must be zero or more.
        if (batchNoIndex < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new ReadBatchNoAction(CommunicationManager.getInstance(context), listener, batchNoIndex));
        CurrentAction.getCurrentAction().send();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void updateBatchNo(int batchNoIndex, String batchNo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // A batch number must be six characters and accepted by isNumString; for example,
        // "1234567" fails on length.
        if (batchNoIndex < 0 || batchNo == null || batchNo.length() != 6 || !ByteUtils.isNumString(batchNo)) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new UpdateBatchNoAction(CommunicationManager.getInstance(context), listener, batchNoIndex, batchNo));
        CurrentAction.getCurrentAction().send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayText(int area, int line, String text, boolean backlightOn, int backlightLast) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // No argument is checked here: area, line, text and the backlight settings go to the
        // action as given, so the guard is the only way this call is refused.
        CurrentAction.setCurrentAction(new DisplayTextAction(CommunicationManager.getInstance(context), listener, area, line, text, backlightOn, backlightLast));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void saveSettlementInfo(int aid, SettlementInfo info) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The aid and the SettlementInfo object are passed with no range or null check, and the
        // object is not turned into bytes here, unlike flow and sign records.
        CurrentAction.setCurrentAction(new SaveSettlementInfoAction(CommunicationManager.getInstance(context), listener, aid, info));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getSettlementInfo(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The aid is passed unchecked, so a negative value reaches the action.
        CurrentAction.setCurrentAction(new GetSettlementInfoAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void clearSettlementInfo(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Clears the settlement info for the aid with no argument check.
        CurrentAction.setCurrentAction(new ClearSettlementInfoAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void saveScriptInfo(int aid, String scriptInfo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // A negative aid or null script text is refused; an empty string passes.
        if (aid < 0 || scriptInfo == null) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // The script text stays a String when it is passed on; no hex check is made here.
        CurrentAction.setCurrentAction(new SaveScriptInfoAction(CommunicationManager.getInstance(context), listener, aid, scriptInfo));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getScriptInfo(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Only the aid is checked before the read action is built.
        CurrentAction.setCurrentAction(new GetScriptInfoAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void clearScriptInfo(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Clears the script info for the aid after the aid check.
        CurrentAction.setCurrentAction(new ClearScriptInfoAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void savePublicKeyCert(int index, byte[] publicKeyCert) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The index is checked before the certificate, so a negative index with a null certificate
        // reports the general parameter message, not the empty-certificate one.
        if (index < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        if (publicKeyCert == null) {
            listener.onError(1, "参数错误，公钥证书为空");
            return;
        }
        // The certificate array is passed as given; an empty array passes both checks.
        CurrentAction.setCurrentAction(new SavePublicKeyCertAction(CommunicationManager.getInstance(context), listener, index, publicKeyCert));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getPublicKeyCert(int index) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }

        // A negative index is refused; the certificate comes back through the listener.
        if (index < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetPublicKeyCertAction(CommunicationManager.getInstance(context), listener, index));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void clearPublicKeyCert(int index) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }

        // Clears the certificate at the index after the same index check.
        if (index < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new ClearPublicKeyCertAction(CommunicationManager.getInstance(context), listener, index));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getTermVerificationData(int index) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // A negative index gets its own message text, but the same code 1 used for other argument
        // errors.
        if (index < 0) {
            listener.onError(1, "参数错误，索引不正确");
            return;
        }
        CurrentAction.setCurrentAction(new GetTermVerificationDataAction(CommunicationManager.getInstance(context), listener, index));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void saveIndustryId(int index, String industryId) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Only a null industry ID is refused. The index is not range-checked here, so a negative
        // index reaches the action.
        if (industryId == null) {
            listener.onError(1, "参数错误，行业ID为空");
            return;
        }
        CurrentAction.setCurrentAction(new SaveIndustryIdAction(CommunicationManager.getInstance(context), listener, index, industryId));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getIndustryId(int index) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // No argument check: the index goes to the action unchanged.
        CurrentAction.setCurrentAction(new GetIndustryIdAction(CommunicationManager.getInstance(context), listener, index));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void clearIndustryId(int index) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // As with the read, the index is passed unchecked.
        CurrentAction.setCurrentAction(new ClearIndustryIdAction(CommunicationManager.getInstance(context), listener, index));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getSignInfoNum(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The aid must be zero or more for the sign-info count.
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetSignInfoCountAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void saveSignInfoData(int aid, SignInfo signInfo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0 || signInfo == null) {
            listener.onError(1, "接口参数错误");
            return;
        }

        // SignInfoHelper turns the record into bytes before the action is built, as
        // FlowRecordHelper does for flow records.
        byte[] data = SignInfoHelper.toBytes(signInfo);
        CurrentAction.setCurrentAction(new SaveSignInfoAction(CommunicationManager.getInstance(context), listener, aid, data));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getSignInfo(int aid, String signInfoNo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Sign-info numbers follow the six-character numeric rule used for flow records.
        if (aid < 0 || signInfoNo == null || signInfoNo.length() != 6 || !ByteUtils.isNumString(signInfoNo)) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetSignInfoAction(CommunicationManager.getInstance(context), listener, aid, signInfoNo));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getSignInfo(int aid, int index) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Lookup by position; index 0 is accepted.
        if (aid < 0 || index < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        CurrentAction.setCurrentAction(new GetSignInfoAction(CommunicationManager.getInstance(context), listener, aid, index));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void clearSignInfo(int aid) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // Clears the sign info for the aid.
        CurrentAction.setCurrentAction(new ClearSignInfoAction(CommunicationManager.getInstance(context), listener, aid));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void updateSignInfo(int aid, SignInfo signInfo) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        if (aid < 0 || signInfo == null) {
            listener.onError(1, "接口参数错误");
            return;
        }
        // The update sends the same byte form as the save, so both depend on SignInfoHelper
        // producing the layout the actions expect.
        byte[] data = SignInfoHelper.toBytes(signInfo);
        CurrentAction.setCurrentAction(new UpdateSignInfoAction(CommunicationManager.getInstance(context), listener, aid, data));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void resetPrinter() {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // Printer reset takes no arguments; only the busy guard can stop it.
        CurrentAction.setCurrentAction(new ResetPrinterAction(CommunicationManager.getInstance(context), listener));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getPrinterStatu() {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // The printer status is requested with no arguments and arrives through the listener.
        CurrentAction.setCurrentAction(new GetPrinterStatuAction(CommunicationManager.getInstance(context), listener));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setPrintFormat(BaseFontPix baseFontPixParam) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // baseFontPixParam is not checked, so a null value is passed on to the action.
        CurrentAction.setCurrentAction(new SetPrintFormatAction(CommunicationManager.getInstance(context), listener, baseFontPixParam));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void printData(int pageNum, List printMessage) {
        // Delegates with isAll set to true; printPages is the only place in this class that builds
        // PrintDataAction.
        this.printPages(true, pageNum, printMessage);
    }


    /**
     * Shared body for printing: pageNum must lie between 1 and MPosPrintLine.MAX_PAGE, and the
     * list must hold at least one line.
     */
    private void printPages(boolean isAll, int pageNum, List printMessage) {
        if (CurrentAction.getCurrentAction() != null) {
            listener.onError(11, "设备通信中...");
            return;
        }
        // null is tested before size() so size() is never called on null; pageNum 0 or an empty
        // list is refused with code 1.
        if (pageNum < 1 || printMessage == null || printMessage.size() < 1) {
            listener.onError(1, "接口参数错误");
            return;
        }

        // The upper bound is checked separately so the message can name the limit. For example, if
        // MAX_PAGE were 3, pageNum 4 would be refused with a message ending in 3.
        if (pageNum > MPosPrintLine.MAX_PAGE) {
            listener.onError(1, "超过当前最大支持份数" + MPosPrintLine.MAX_PAGE);
            return;
        }
        // isAll, pageNum and the list are passed on as received. The list is a raw type, so the
        // type of its elements is not checked here.
        CurrentAction.setCurrentAction(new PrintDataAction(CommunicationManager.getInstance(context), listener, isAll, pageNum, printMessage));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void printDataNotFixData(int pageNum, List printMessage, PrintDataNotFixDataListener listener) {
        // The listener parameter hides the field, so inside this method every error goes to the
        // wrapped listener for this call, and the stored field is neither used nor changed.
        PrintDataNotFixDataListener callListener = new PrintDataNotFixDataListenerWrapper(listener);
        // The same busy, range and page-limit checks as printPages, reported through callListener
        // instead of the field.
        if (CurrentAction.getCurrentAction() != null) {
            callListener.onError(11, "设备通信中...");
            return;
        }
        if (pageNum < 1 || printMessage == null || printMessage.size() < 1) {
            callListener.onError(1, "接口参数错误");
            return;
        }

        // Same upper bound as printData, with the limit appended to the message.
        if (pageNum > MPosPrintLine.MAX_PAGE) {
            callListener.onError(1, "超过当前最大支持份数" + MPosPrintLine.MAX_PAGE);
            return;
        }
        // The action receives callListener, not the field, so the results of this print reach only
        // the listener given with this call.
        CurrentAction.setCurrentAction(new PrintDataNotFixDataAction(CommunicationManager.getInstance(context), callListener, pageNum, printMessage));
        CurrentAction.getCurrentAction().send();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void requestSpecialCard(int cardAppFunctionEnable, String cardValidRuleName, int waitSeconds,
                                   int terminalFunctionEnable, RequestCardType allowCardType, RequestSpecialCardListener listener) {
        // As in printDataNotFixData, the parameter hides the field, and every report from this
        // request goes to the wrapper built here.
        RequestSpecialCardListener callListener = new RequestSpecialCardListenerWrapper(listener);
        if (CurrentAction.getCurrentAction() != null) {
            callListener.onError(11, "设备通信中...");
            return;
        }

        // Only the two function flags are range-checked; allowCardType is passed unchecked.
        if (cardAppFunctionEnable < 0 || terminalFunctionEnable < 0) {
            callListener.onError(1, "接口参数错误");
            return;
        }
        // default wait time when none is given
        if (waitSeconds <= 0) {
            // For example, a call with 60 keeps 60, while 0 or -3 sends 25, matching requestCard.
            waitSeconds = 25;
        }
        // This path has no supportMagCard argument; the action gets the wait time, terminal flag,
        // card-app flag and allowed card type in that order, plus the listener for this call.
        CurrentAction.setCurrentAction(new RequestSpecialCardAction(CommunicationManager.getInstance(context),
                callListener, waitSeconds, terminalFunctionEnable, cardAppFunctionEnable, allowCardType));
        CurrentAction.getCurrentAction().send();
    }
}
