/*
 * Sets DOL definitions and reads DOL data on the reader, one action at a time through
 * CurrentAction. No arguments are checked, so emvTag and dol reach the actions as given. The
 * online and response reads share GetDolDataAction and are told apart by a boolean.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager.DolType;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.action.GetDolDataAction;
import com.landicorp.umsicc.driver.action.SetOnlineDolAction;
import com.landicorp.umsicc.driver.action.SetResponseDolAction;

/**
 * dol管理类
 * 
 */
public class ReaderDolManagerImpl implements ReaderDolManager {

	private static ReaderDolManagerImpl instance;
	private Context context;
	private PbocParamSetListener listener;

	private ReaderDolManagerImpl(Context context, PbocParamSetListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void setOnlineDol(DolType emvTag, String dol) {
		// Error 11 means an action is still stored in CurrentAction. It is cleared when that
		// action's exchange ends or fails.
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		CurrentAction.setCurrentAction(new SetOnlineDolAction(
				CommunicationManager.getInstance(context), listener, emvTag,
				dol));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void setResponeDol(DolType emvTag, String dol) {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		CurrentAction.setCurrentAction(new SetResponseDolAction(
				CommunicationManager.getInstance(context), listener, emvTag,
				dol));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void getOnlineDolData() {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		CurrentAction.setCurrentAction(new GetDolDataAction(
				CommunicationManager.getInstance(context), listener, true));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void getResponeDolData() {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		CurrentAction.setCurrentAction(new GetDolDataAction(
				CommunicationManager.getInstance(context), listener, false));
		CurrentAction.getCurrentAction().send();
	}

	/**
	 * Returns the shared instance, updated with the latest context and listener.
	 */
	public static synchronized ReaderDolManagerImpl getInstance(
			Context context, PbocParamSetListener listener) {
		// Each call overwrites context and listener, so every holder of the instance sees the most
		// recent ones.
		if (instance != null) {
			instance.context = context;
			instance.listener = listener;
			return instance;
		}
		instance = new ReaderDolManagerImpl(context, listener);
		return instance;
	}
}
