/*
 * Turns each received broadcast into an EmvL2Listener.onStateChanged call built from two intent
 * extras.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmvL2PinInputReceiver extends BroadcastReceiver {

	final EmvL2Listener listener;

	EmvL2PinInputReceiver(EmvL2Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras read as false and -1.
		listener.onStateChanged(intent.getBooleanExtra("isCLess", false), intent.getIntExtra("state", -1));
	}

}
