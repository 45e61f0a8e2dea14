/*
 * Reads the "result" int extra of an EMV finish broadcast, defaulting to -1 when absent, and maps
 * each known ResultCode to one EmvL2Listener callback. Any other code reaches onUnknownResult
 * together with the full intent.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorsaza.api.aidl.ResultCode;

class EmvL2ResultReceiver extends BroadcastReceiver {

	final EmvL2Listener listener;

	EmvL2ResultReceiver(EmvL2Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = intent.getIntExtra("result", -1);
		switch (result) {
			case ResultCode.AARESULT_ARQC:
				listener.onPinRequested(intent);
				break;
			case ResultCode.QPBOC_ARQC:
				listener.onPinRequested(intent);
				break;
			case ResultCode.QPBOC_TC:
				listener.onApplicationSelected(intent);
				break;
			case ResultCode.EMV_FALLBACK:
				listener.onFinished();
				break;
			// An unsupported card first shows a short toast on the receiving context, then takes
			// the same onCardRejected path as a cancel.
			case ResultCode.EMV_UNSUPPORT_ECCARD:
				Toast.makeText(context, "不支持纯电子现金卡！", Toast.LENGTH_SHORT).show();
				listener.onCardRejected();
				break;
			case ResultCode.EMV_CANCEL:
				listener.onCardRejected();
				break;
			default:
				listener.onUnknownResult(result, intent);
				break;
		}
	}

}
