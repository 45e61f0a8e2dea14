/*
 * Turns "DEVSTATE.onUpdate" broadcasts into onUpdate calls on a subclass, using one receiver
 * registered against the given context between startListen and stopListen.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class DeviceStateListener {

	private Context context;
	/**
	 * Guards the receiver from being registered or unregistered twice, so repeated start or stop
	 * calls do nothing.
	 */
	private boolean hasRegistered;

	private BroadcastReceiver stateReceiver = new DeviceStateReceiver(this);

	public DeviceStateListener(Context context) {
		this.context = context;
	}

	protected abstract void onUpdate(Bundle bundle);

	public void startListen() {
		if (!hasRegistered) {
			hasRegistered = true;
			context.registerReceiver(stateReceiver, new IntentFilter("DEVSTATE.onUpdate"));
		}
	}

	public void stopListen() {
		if (hasRegistered) {
			hasRegistered = false;
			context.unregisterReceiver(stateReceiver);
		}
	}

}
