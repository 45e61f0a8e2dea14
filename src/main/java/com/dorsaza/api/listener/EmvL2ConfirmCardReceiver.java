/*
 * Forwards each received broadcast's extras, null when the intent has none, to the owning
 * EmvL2Listener's onConfirmCardInfo.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmvL2ConfirmCardReceiver extends BroadcastReceiver {

	final EmvL2Listener listener;

	EmvL2ConfirmCardReceiver(EmvL2Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onConfirmCardInfo(intent.getExtras());
	}

}
