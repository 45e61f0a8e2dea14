/*
 * Turns a delayed MSG_TIMEOUT into a timeout callback. CommunicationHandler posts the message
 * after each send, and resetCommunication removes it when a reply completes. If the message
 * survives, handleMessage calls onDisconnected on the shared response handler, which reports error
 * 10 and clears the current action.
 */
package com.landicorp.umsicc.driver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.robert.comm.api.ExchangeCallback;

class TimeoutHandler extends Handler {
	/**
	 * The value 0 does not clash with CommunicationHandler.MSG_OPEN, because each message goes to
	 * its own handler.
	 */
	public static final int MSG_TIMEOUT = 0;
	private ExchangeCallback listener;
	final CommunicationManager owner;

	public TimeoutHandler(CommunicationManager owner, Looper looper,
			ExchangeCallback listener) {
		super(looper);
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TIMEOUT:
			listener.onDisconnected();
			break;

		default:
			Log.e("LandiCommunication", "Error what in TimeoutHandler : "
					+ msg.what);
			break;
		}
	}

}
