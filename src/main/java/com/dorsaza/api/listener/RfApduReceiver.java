/*
 * Forwards each APDU broadcast to RfCardListener: on result 0 the request code and response bytes,
 * otherwise the error.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RfApduReceiver extends BroadcastReceiver {

	final RfCardListener listener;

	RfApduReceiver(RfCardListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = intent.getIntExtra("result", -1);
		if (result == 0) {
			listener.onApduExchange(intent.getIntExtra("requestCode", -1), intent.getByteArrayExtra("apduResp"));
		} else {
			// APDU_TYPE lets a listener shared with RfCardInReceiver tell these errors from
			// card-in ones.
			listener.onRfError(result, RfCardListener.APDU_TYPE);
		}
	}

}
