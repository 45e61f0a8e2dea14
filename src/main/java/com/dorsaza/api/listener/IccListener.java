/*
 * Delivers ICC card events to a subclass through two broadcast receivers, one for APDU responses
 * and one for card insertion. Both are registered together under action names suffixed with the
 * caller's keyPrefix. The registered flag makes repeated start or stop calls do nothing.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class IccListener implements ModuleListener {

	private Context context;
	private boolean registered;

	/**
	 * Passed as errorType to onIccError so that one handler can tell an APDU failure from a
	 * card-in failure.
	 */
	public static final int APDU_ERROR_TYPE = 1;
	public static final int CARD_IN_ERROR_TYPE = 2;

	private BroadcastReceiver apduReceiver = new IccApduReceiver(this);
	private BroadcastReceiver cardInReceiver = new IccCardInReceiver(this);

	public IccListener(Context context) {
		this.context = context;
	}

	protected abstract void onApduExchange(int requestCode, byte[] apduResp);

	protected abstract void onCardIn();

	protected abstract void onIccError(int error, int errorType);

	@Override
	public void startListen(String keyPrefix) {
		if (!registered) {
			registered = true;
			context.registerReceiver(apduReceiver, new IntentFilter("ICC.onApduExchange" + keyPrefix));
			context.registerReceiver(cardInReceiver, new IntentFilter("ICC.onCardIn" + keyPrefix));
		}
	}

	@Override
	public void stopListen() {
		if (registered) {
			registered = false;
			context.unregisterReceiver(apduReceiver);
			context.unregisterReceiver(cardInReceiver);
		}
	}

}
