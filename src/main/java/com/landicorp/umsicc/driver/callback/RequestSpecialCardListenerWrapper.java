package com.landicorp.umsicc.driver.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * 包装{@link com.chinaums.umsicc.api.listener.EmvL1CmdListener.RequestSpecialCardListener} 接口。
 * <p>
 * 包装之后，所有的 onXXX 方法都会在主线程中执行。
 */
public class RequestSpecialCardListenerWrapper
		implements com.chinaums.umsicc.api.listener.EmvL1CmdListener.RequestSpecialCardListener {
	com.chinaums.umsicc.api.listener.EmvL1CmdListener.RequestSpecialCardListener delegate;
	private Handler handler;

	public RequestSpecialCardListenerWrapper(
			com.chinaums.umsicc.api.listener.EmvL1CmdListener.RequestSpecialCardListener delegate) {
		this.delegate = delegate;
		// Main looper, so the delegate runs on the main thread even when card events come from a
		// worker thread.
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void onError(int errorCode, String errMsg) {
		this.handler.post(new SpecialCardErrorRunnable(this, errorCode, errMsg));
	}

	public void onIcCardIn() {
		this.handler.post(new SpecialCardIcCardInRunnable(this));
	}

	/**
	 * The argument order is kept: track two, track three, card number. MagCardDataRunnable stores
	 * them under the same names.
	 */
	public void onReturnMagCardData(String magTrackTwoData, String magTrackThreeData, String cardNo) {
		this.handler.post(new MagCardDataRunnable(this, magTrackTwoData, magTrackThreeData, cardNo));
	}

}
