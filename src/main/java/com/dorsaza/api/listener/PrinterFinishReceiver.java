/*
 * Reports the result code of each print-finished broadcast to PrinterListener.onPrintFinished.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PrinterFinishReceiver extends BroadcastReceiver {

	final PrinterListener listener;

	PrinterFinishReceiver(PrinterListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a result extra, the listener receives -1.
		listener.onPrintFinished(intent.getIntExtra("result", -1));
	}

}
