/*
 * Passes the application list and the isCLess flag from each broadcast to
 * EmvL2Listener.onApplicationsFound.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmvL2SelectAppReceiver extends BroadcastReceiver {

	final EmvL2Listener listener;

	EmvL2SelectAppReceiver(EmvL2Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no "applications" extra, getStringArrayListExtra yields null, which is passed on
		// unchanged.
		listener.onApplicationsFound(intent.getStringArrayListExtra("applications"), intent.getBooleanExtra("isCLess", false));
	}

}
