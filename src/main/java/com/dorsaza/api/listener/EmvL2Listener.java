/*
 * Delivers EMV level-2 transaction events to a subclass through four broadcast receivers, each
 * bound to an action name built from a fixed prefix plus the caller's keyPrefix. startListen
 * registers all four at once and stopListen unregisters them together, and the registered flag
 * makes repeated calls of either do nothing. Results decoded by EmvL2ResultReceiver arrive in
 * onPinRequested, onApplicationSelected, onFinished, onCardRejected or onUnknownResult.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class EmvL2Listener implements ModuleListener {

	private Context context;
	private boolean registered;

	private BroadcastReceiver pinReceiver = new EmvL2PinInputReceiver(this);
	private BroadcastReceiver confirmCardReceiver = new EmvL2ConfirmCardReceiver(this);
	private BroadcastReceiver selectAppReceiver = new EmvL2SelectAppReceiver(this);
	private BroadcastReceiver finishReceiver = new EmvL2ResultReceiver(this);

	public EmvL2Listener(Context context) {
		this.context = context;
	}

	protected abstract void onStateChanged(boolean isCLess, int state);

	protected abstract void onConfirmCardInfo(Bundle confirmInfo);

	protected abstract void onApplicationsFound(ArrayList applications, boolean isCLess);

	protected abstract void onPinRequested(Intent data);

	protected abstract void onApplicationSelected(Intent data);

	protected abstract void onUnknownResult(int resultCode, Intent data);

	protected abstract void onFinished();

	protected abstract void onCardRejected();

	/**
	 * The keyPrefix is appended to every action, so "_A" listens for "EMVL2.onFinish_A" and the
	 * like, and a second call with another prefix is ignored until stopListen has run.
	 */
	@Override
	public void startListen(String keyPrefix) {
		if (!registered) {
			registered = true;
			context.registerReceiver(pinReceiver, new IntentFilter("EMVL2.onRequestInputPin" + keyPrefix));
			context.registerReceiver(confirmCardReceiver, new IntentFilter("EMVL2.onRequestConfirmCardInfo" + keyPrefix));
			context.registerReceiver(selectAppReceiver, new IntentFilter("EMVL2.onSelectApplication" + keyPrefix));
			context.registerReceiver(finishReceiver, new IntentFilter("EMVL2.onFinish" + keyPrefix));
		}
	}

	@Override
	public void stopListen() {
		if (registered) {
			registered = false;
			context.unregisterReceiver(pinReceiver);
			context.unregisterReceiver(confirmCardReceiver);
			context.unregisterReceiver(selectAppReceiver);
			context.unregisterReceiver(finishReceiver);
		}
	}

}
