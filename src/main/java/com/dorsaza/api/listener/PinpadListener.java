/*
 * Relays pinpad input progress to a subclass through one receiver on "PINPAD.onInputing" plus the
 * caller's keyPrefix. PinpadStateReceiver splits each broadcast by its state extra into
 * onInputing, onFinished or onPinpadError.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class PinpadListener implements ModuleListener {

	private Context context;
	private boolean registered;

	/**
	 * State values matched against the "state" extra. A value of 1 has no constant, so the
	 * receiver drops it.
	 */
	public static final int STATE_INPUTTING = 0;
	public static final int STATE_ERROR = 2;
	public static final int STATE_FINISHED = 3;

	public static final int KEY_CANCEL = 27;
	public static final int KEY_ENTER = 13;
	public static final int KEY_CODE_E = 101;

	private BroadcastReceiver receiver = new PinpadStateReceiver(this);

	public PinpadListener(Context context) {
		this.context = context;
	}

	/**
	 * Receives the whole extras bundle of each in-progress update.
	 */
	protected abstract void onInputing(Bundle state);

	protected abstract void onFinished();

	protected abstract void onPinpadError(int error);

	@Override
	public void startListen(String keyPrefix) {
		if (!registered) {
			registered = true;
			context.registerReceiver(receiver, new IntentFilter("PINPAD.onInputing" + keyPrefix));
		}
	}

	@Override
	public void stopListen() {
		if (registered) {
			registered = false;
			context.unregisterReceiver(receiver);
		}
	}

}
