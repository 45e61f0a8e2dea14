/*
 * Forwards each card-in broadcast to RfCardListener: on result 0 the card type, otherwise the
 * error tagged CARD_IN_TYPE.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RfCardInReceiver extends BroadcastReceiver {

	final RfCardListener listener;

	RfCardInReceiver(RfCardListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing result extra reads as -1, so it takes the error path.
		int result = intent.getIntExtra("result", -1);
		if (result == 0) {
			listener.onCardIn(intent.getIntExtra("cardType", -1));
		} else {
			listener.onRfError(result, RfCardListener.CARD_IN_TYPE);
		}
	}

}
