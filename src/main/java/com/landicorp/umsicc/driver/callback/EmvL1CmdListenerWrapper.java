/*
 * Moves every EmvL1CmdListener callback onto the Android main thread. Each on... method builds a
 * runnable from this wrapper plus the callback's arguments and posts it to one Handler on the main
 * looper. Those runnables, such as PrinterStatusRunnable, read the package-private delegate field
 * and call the matching method there. The calling thread returns right after posting, and the
 * delegate sees the callbacks later, in the order they were posted. No method here filters, checks
 * or alters its arguments.
 */
package com.landicorp.umsicc.driver.callback;

import android.os.Handler;
import android.os.Looper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermInfo;
import com.chinaums.umsicc.api.param.TermParam;

import java.util.List;

public class EmvL1CmdListenerWrapper
		implements com.chinaums.umsicc.api.listener.EmvL1CmdListener {
	/**
	 * Package-private so that the runnables in this package can reach the listener;
	 * PrinterStatusRunnable reads it only when it runs on the main thread, not when it is posted.
	 */
	EmvL1CmdListener delegate;
	/**
	 * A single Handler is shared by all callbacks of this wrapper, so every post lands on the same
	 * main-thread queue and keeps its relative order.
	 */
	private Handler handler;

	public EmvL1CmdListenerWrapper(EmvL1CmdListener delegate) {
		this.delegate = delegate;
		// The Handler is bound to the main looper no matter which thread creates the wrapper, so
		// the delegate never runs on the thread that reports the result.
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void onError(int errorCode, String errMsg) {
		// Errors travel through the same queue as successes, so an error reported after a success
		// from the same thread reaches the delegate after that success.
		this.handler.post(new EmvErrorRunnable(this, errorCode, errMsg));
	}

	public void onResetTerminalSucc() {
		this.handler.post(new ResetTerminalRunnable(this));
	}

	public void onGetTerminalInfo(TermInfo termInfo) {
		// The termInfo reference is handed to the runnable as given, and the delegate receives it
		// only when the main looper reaches this post.
		this.handler.post(new TerminalInfoRunnable(this, termInfo));
	}

	public void onSetTerminalParamSucc() {
		this.handler.post(new SetTerminalParamRunnable(this));
	}

	public void onGetTerminalParam(TermParam termParam) {
		this.handler.post(new TerminalParamRunnable(this, termParam));
	}

	public void onLoadWorkKeySucc() {
		this.handler.post(new LoadWorkKeyRunnable(this));
	}

	public void onReturnPIN(String pinBlock) {
		this.handler.post(new ReturnPinRunnable(this, pinBlock));
	}

	public void onReturnMAC(byte[] mac) {
		// The mac array is passed on with no length or null check, so an empty or null array
		// reaches the runnable as it is.
		this.handler.post(new ReturnMacRunnable(this, mac));
	}

	public void onIcCardIn() {
		this.handler.post(new IcCardInRunnable(this));
	}

	public void onReturnMagCardData(String magTrackTwoData, String magTrackThreeData, String cardNo) {
		// The three strings keep their order, track two, track three, then card number, which is
		// the order the runnable's constructor takes them in.
		this.handler.post(new EmvMagCardDataRunnable(this, magTrackTwoData, magTrackThreeData, cardNo));
	}

	public void onPowerOnIcCardSucc(String ATR) {
		this.handler.post(new PowerOnIcCardRunnable(this, ATR));
	}

	public void onPowerDownIcCardSucc() {
		this.handler.post(new PowerDownIcCardRunnable(this));
	}

	public void onReturnApduResult(String apduResult) {
		this.handler.post(new ApduResultRunnable(this, apduResult));
	}

	public void onGetReaderIcCardSlotStatu(Boolean isExistCard) {
		// isExistCard is a boxed Boolean and is not checked here, so a null value reaches the
		// runnable unchanged.
		this.handler.post(new IcCardSlotStatusRunnable(this, isExistCard));
	}

	public void onClearVoidInfoSucc() {
		this.handler.post(new ClearVoidInfoRunnable(this));
	}

	public void onGetVoidInfo(String voidInfo) {
		this.handler.post(new VoidInfoRunnable(this, voidInfo));
	}

	public void onSaveVoidInfoSucc() {
		this.handler.post(new SaveVoidInfoRunnable(this));
	}

	public void onGetFlowRecordNum(int acturllyReturnNum) {
		// acturllyReturnNum is forwarded with no range check, so zero or a negative count reaches
		// the runnable as given; the other count callbacks below behave the same way.
		this.handler.post(new FlowRecordNumRunnable(this, acturllyReturnNum));
	}

	public void onSaveFlowRecordSucc() {
		this.handler.post(new SaveFlowRecordRunnable(this));
	}

	public void onGetFlowRecord(FlowRecord flowRecord) {
		this.handler.post(new FlowRecordRunnable(this, flowRecord));
	}

	public void onClearFlowRecordSucc() {
		this.handler.post(new ClearFlowRecordRunnable(this));
	}

	public void onUpdateFlowRecordSucc() {
		this.handler.post(new UpdateFlowRecordRunnable(this));
	}

	public void onGetOfflineFlowRecordNum(int acturllyReturnNum) {
		this.handler.post(new OfflineFlowRecordNumRunnable(this, acturllyReturnNum));
	}

	public void onSaveOfflineFlowRecordSucc() {
		this.handler.post(new SaveOfflineFlowRecordRunnable(this));
	}

	public void onGetOfflineFlowRecord(FlowRecord flowRecord) {
		this.handler.post(new OfflineFlowRecordRunnable(this, flowRecord));
	}

	public void onClearOfflineFlowRecordSucc() {
		this.handler.post(new ClearOfflineFlowRecordRunnable(this));
	}

	public void onReadSerialNo(String serialNo) {
		this.handler.post(new ReadSerialNoRunnable(this, serialNo));
	}

	public void onUpateSerialNoSucc() {
		this.handler.post(new UpdateSerialNoRunnable(this));
	}

	public void onReadBatchNo(String batchNo) {
		this.handler.post(new ReadBatchNoRunnable(this, batchNo));
	}

	public void onUpdateBatchNoSucc() {
		this.handler.post(new UpdateBatchNoRunnable(this));
	}

	public void onDisplayTextSucc() {
		this.handler.post(new DisplayTextRunnable(this));
	}

	public void onGetSettlementInfo(SettlementInfo settlementInfo) {
		this.handler.post(new SettlementInfoRunnable(this, settlementInfo));
	}

	public void onSaveSettlementInfoSucc() {
		this.handler.post(new SaveSettlementInfoRunnable(this));
	}

	public void onClearSettlementInfoSucc() {
		this.handler.post(new ClearSettlementInfoRunnable(this));
	}

	public void onSaveScriptInfoSucc() {
		this.handler.post(new SaveScriptInfoRunnable(this));
	}

	public void onGetScriptInfo(String scriptInfo) {
		this.handler.post(new ScriptInfoRunnable(this, scriptInfo));
	}

	public void onClearScriptInfoSucc() {
		this.handler.post(new ClearScriptInfoRunnable(this));
	}

	public void onSavePublicKeyCertSucc() {
		this.handler.post(new SavePublicKeyCertRunnable(this));
	}

	public void onGetPublicKeyCert(byte[] dataElement) {
		this.handler.post(new PublicKeyCertRunnable(this, dataElement));
	}

	public void onClearPublicKeyCertSucc() {
		this.handler.post(new ClearPublicKeyCertRunnable(this));
	}

	public void onGetTermVerificationData(byte[] termVerificationData) {
		this.handler.post(new TermVerificationDataRunnable(this, termVerificationData));
	}

	public void onSaveIndustryIdSucc() {
		this.handler.post(new SaveIndustryIdRunnable(this));
	}

	public void onGetIndustryId(String industryId) {
		this.handler.post(new IndustryIdRunnable(this, industryId));
	}

	public void onClearIndustryIdSucc() {
		this.handler.post(new ClearIndustryIdRunnable(this));
	}

	public void onGetSignInfoNum(int acturllyReturnNum) {
		this.handler.post(new SignInfoNumRunnable(this, acturllyReturnNum));
	}

	public void onSaveSignInfoSucc() {
		this.handler.post(new SaveSignInfoRunnable(this));
	}

	public void onGetSignInfo(SignInfo signinInfo) {
		this.handler.post(new SignInfoRunnable(this, signinInfo));
	}

	public void onClearSignInfoSucc() {
		this.handler.post(new ClearSignInfoRunnable(this));
	}

	public void onUpdateSignInfoSucc() {
		this.handler.post(new UpdateSignInfoRunnable(this));
	}

	public void onGetFailOfflineFlowRecordNum(int acturllyReturnNum) {
		this.handler.post(new FailOfflineFlowRecordNumRunnable(this, acturllyReturnNum));
	}

	public void onSaveFailOfflineFlowRecordSucc() {
		this.handler.post(new SaveFailOfflineFlowRecordRunnable(this));
	}

	public void onGetFailOfflineFlowRecord(FlowRecord flowRecord) {
		this.handler.post(new FailOfflineFlowRecordRunnable(this, flowRecord));
	}

	public void onGetAllFailOfflineFlowRecord(List flowRecordList) {
		// The list is raw, so nothing here checks that its elements are FlowRecord objects or that
		// it is non-null.
		this.handler.post(new AllFailOfflineFlowRecordRunnable(this, flowRecordList));
	}

	public void onClearAllFailOfflineFlowRecordSucc() {
		this.handler.post(new ClearAllFailOfflineFlowRecordRunnable(this));
	}

	public void onResetPrinterSucc() {
		this.handler.post(new ResetPrinterRunnable(this));
	}

	public void onGetPrinterStatu(EmvL1CmdListener.PrinterStatus printerStatu) {
		// PrinterStatusRunnable stores this status and later passes the same object to the
		// delegate's onGetPrinterStatu on the main thread.
		this.handler.post(new PrinterStatusRunnable(this, printerStatu));
	}
	
	@Override
	public void onSetPrintFormatSucc() {
		handler.post(new SetPrintFormatRunnable(this));
	}

	public void onPrintSucc() {
		this.handler.post(new PrintSuccRunnable(this));
	}

}
