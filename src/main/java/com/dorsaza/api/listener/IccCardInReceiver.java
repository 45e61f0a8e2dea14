/*
 * Calls onCardIn when a card-in broadcast carries result 0, and otherwise passes the result, -1 if
 * absent, to onIccError tagged CARD_IN_ERROR_TYPE.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IccCardInReceiver extends BroadcastReceiver {

	final IccListener listener;

	IccCardInReceiver(IccListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = intent.getIntExtra("result", -1);
		if (result == 0) {
			listener.onCardIn();
		} else {
			listener.onIccError(result, IccListener.CARD_IN_ERROR_TYPE);
		}
	}

}
