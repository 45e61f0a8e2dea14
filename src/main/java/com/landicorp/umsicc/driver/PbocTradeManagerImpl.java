/*
 * Starts EMV trade operations on the card reader, one at a time. Each method refuses with error 11
 * while CurrentAction holds an action. Otherwise it stores a new action built on the
 * CommunicationManager singleton and calls that action's send. The slot is cleared again by
 * CommunicationManager.resetCommunication when the action ends or fails. Context and listener are
 * refreshed on each getInstance call, which ReaderEmvL2Impl makes every time a trade manager is
 * requested.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.action.EcashBalanceQueryAction;
import com.landicorp.umsicc.driver.action.EcashTradeAction;
import com.landicorp.umsicc.driver.action.FinishPbocTradeAction;
import com.landicorp.umsicc.driver.action.GetEmvDataAction;
import com.landicorp.umsicc.driver.action.PbocTradeAction;
import com.landicorp.umsicc.driver.action.PromptPullOutCardAction;

import java.util.regex.Pattern;

/**
 * emv交易管理类
 * 
 */
public class PbocTradeManagerImpl implements PbocTradeManager {

	private static PbocTradeManagerImpl instance;
	private Context context;
	/**
	 * Already wrapped by ReaderEmvL2Impl. It is null if no trade listener was set before the
	 * manager was obtained.
	 */
	private PbocTradeListener listener;

	private PbocTradeManagerImpl(Context context, PbocTradeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Returns the shared instance, updated with the latest context and listener.
	 */
	public static synchronized PbocTradeManagerImpl getInstance(
			Context context, PbocTradeListener listener) {
		if (instance != null) {
			instance.context = context;
			instance.listener = listener;
			return instance;
		}
		instance = new PbocTradeManagerImpl(context, listener);
		return instance;
	}

	@Override
	public void startTrade(boolean asynTrade, int tradeAmount, byte transType,
			boolean pinNeed, String displayMessage, int autoSendTime) {
		// Only one action runs at a time. A second request while one is stored gets error 11 and
		// leaves the running action untouched.
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		// CommunicationManager.getInstance keeps the context from its first call, so the context
		// passed here matters only if no manager exists yet.
		CurrentAction.setCurrentAction(new PbocTradeAction(CommunicationManager
				.getInstance(context), listener, asynTrade, tradeAmount,
				transType, pinNeed, displayMessage, autoSendTime));
		// send is called only after the action is stored, so replies from the handler thread reach
		// it through CurrentAction.
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void finishTrade(boolean issuerApprove, String issuerData) {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		CurrentAction.setCurrentAction(new FinishPbocTradeAction(
				CommunicationManager.getInstance(context), listener,
				issuerApprove, issuerData));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void getEmvData(String tarGet) {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		CurrentAction.setCurrentAction(new GetEmvDataAction(
				CommunicationManager.getInstance(context), listener, tarGet));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void promptPullOutCard() {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		CurrentAction.setCurrentAction(new PromptPullOutCardAction(
				CommunicationManager.getInstance(context), listener));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void ecashTrade(String amount) {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		// Validation runs after the busy check, so a busy reader reports error 11 even for a bad
		// amount.
		if (!isValidAmount(amount)) {
			listener.onError(1, "金额不合法...");
			return;
		}
		// The amount has at most nine digits, so the largest value, 999999999, fits in an int and
		// valueOf cannot overflow.
		int tradeamount = Integer.valueOf(amount);
		CurrentAction.setCurrentAction(new EcashTradeAction(
				CommunicationManager.getInstance(context), listener,
				tradeamount, 25000));
		CurrentAction.getCurrentAction().send();
	}

	private boolean isValidAmount(String amount) {
		// Accepts one to nine digits with no sign or decimal point. For example, "0" and "120"
		// pass, while "1.00", "-5" and "1000000000" fail.
		Pattern p = Pattern.compile("^\\d{1,9}$");
		return p.matcher(amount).matches();
	}

	@Override
	public void eCashBalance() {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		CurrentAction.setCurrentAction(new EcashBalanceQueryAction(
				CommunicationManager.getInstance(context), listener, 25000));
		CurrentAction.getCurrentAction().send();
	}
}
