/*
 * Hands out the trade, AID, DOL and PUK managers and holds the listeners they report to. Each
 * getter passes the current listener and the stored context into that manager's getInstance, which
 * overwrites whatever the manager held before.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.ReaderEmvL2;
import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.callback.PbocParamSetListenerWrapper;
import com.landicorp.umsicc.driver.callback.PbocTradeListenerWrapper;

/**
 * emv L2管理类，提供交易、aid、dol、puk各管理类
 * 
 */
public class ReaderEmvL2Impl implements ReaderEmvL2 {

	private Context context;
	private PbocParamSetListener paramSetListener;
	private PbocTradeListener tradeListener;

	private static ReaderEmvL2Impl instance;

	private ReaderEmvL2Impl(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the first context; later calls return the same instance and ignore their argument.
	 */
	public static synchronized ReaderEmvL2Impl getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		instance = new ReaderEmvL2Impl(context);
		return instance;
	}

	@Override
	public PbocTradeManager getPbocTradeManager() {
		// tradeListener is null until setPbocTradeListener runs, and in that case the trade
		// manager receives null.
		return PbocTradeManagerImpl.getInstance(context, tradeListener);
	}

	@Override
	public ReaderAidManager getReaderAidManager() {
		// The AID, DOL and PUK managers share paramSetListener, and each call hands them the
		// current one.
		return ReaderAidManagerImpl.getInstance(context, paramSetListener);
	}

	@Override
	public ReaderDolManager getReaderDolManager() {
		return ReaderDolManagerImpl.getInstance(context, paramSetListener);
	}

	@Override
	public ReaderPukManager getReaderPukManager() {
		return ReaderPukManagerImpl.getInstance(context, paramSetListener);
	}

	@Override
	public void setPbocParamSetListener(
			PbocParamSetListener pbocParamSetListener) {
		// The listener is stored wrapped. Managers reach it the next time they are got.
		this.paramSetListener = new PbocParamSetListenerWrapper(
				pbocParamSetListener);
	}

	@Override
	public void setPbocTradeListener(PbocTradeListener pbocTradeListener) {
		// Wrapped in the same way as the parameter listener.
		this.tradeListener = new PbocTradeListenerWrapper(pbocTradeListener);
	}
}
