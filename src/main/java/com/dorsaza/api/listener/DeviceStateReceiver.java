/*
 * Hands the extras of each received broadcast straight to the owning DeviceStateListener's
 * onUpdate, and that bundle is null when the intent carries none.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceStateReceiver extends BroadcastReceiver {

	final DeviceStateListener listener;

	DeviceStateReceiver(DeviceStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onUpdate(intent.getExtras());
	}

}
