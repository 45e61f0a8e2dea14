/*
 * A thin android.os.Handler subclass: every constructor and override passes straight to Handler,
 * so message delivery works as in a plain Handler on the given or current Looper. It adds only the
 * RESULT_* status codes, with zero for success and negative values for failures.
 */
package com.landicorp.robert.comm.audio2;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler{

	public static final int RESULT_OK = 0;
	public static final int RESULT_NO_PACKET = -1;
	public static final int RESULT_BAD_PACKET = -2;
	public static final int RESULT_BAD_STATE = -3;
	public static final int RESULT_NOT_FOUND = -4;
	
	public MessageHandler() {
		super();
	}

	public MessageHandler(Callback callback) {
		super(callback);
	}

	public MessageHandler(Looper looper, Callback callback) {
		super(looper, callback);
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(msg, uptimeMillis);
	}

	@Override
	public String toString() {
		return super.toString();
	}
	
	
}
