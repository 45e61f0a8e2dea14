/*
 * Routes each broadcast to MagCardListener by its "result" extra, as either card-in data or an
 * error code.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MagCardReceiver extends BroadcastReceiver {

	final MagCardListener listener;

	MagCardReceiver(MagCardListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = intent.getIntExtra("result", -1);
		// A missing result reads as -1 and so counts as an error.
		if (result == 0) {
			listener.onCardIn(intent.getExtras());
		} else {
			listener.onMagCardError(result);
		}
	}

}
