/*
 * Registers a PrinterFinishReceiver for "PRT.onFinish" plus the caller's keyPrefix between
 * startListen and stopListen. The registered flag stops a second registration and stops an
 * unregister call on a receiver that was never registered.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class PrinterListener implements ModuleListener {

	private Context context;
	private boolean registered;

	private BroadcastReceiver receiver = new PrinterFinishReceiver(this);

	public PrinterListener(Context context) {
		this.context = context;
	}

	protected abstract void onPrintFinished(int result);

	@Override
	public void startListen(String keyPrefix) {
		if (!registered) {
			registered = true;
			context.registerReceiver(receiver, new IntentFilter("PRT.onFinish" + keyPrefix));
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
