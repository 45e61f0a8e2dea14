/*
 * Switches on the "state" extra. Inputting passes the full extras, finished takes no data, and
 * error passes the "error" extra, or -1 if it is missing. Any other state, including a missing one
 * read as -1, is ignored.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PinpadStateReceiver extends BroadcastReceiver {

	final PinpadListener listener;

	PinpadStateReceiver(PinpadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra("state", -1)) {
			case PinpadListener.STATE_INPUTTING:
				listener.onInputing(intent.getExtras());
				break;
			case PinpadListener.STATE_FINISHED:
				listener.onFinished();
				break;
			case PinpadListener.STATE_ERROR:
				listener.onPinpadError(intent.getIntExtra("error", -1));
				break;
		}
	}

}
