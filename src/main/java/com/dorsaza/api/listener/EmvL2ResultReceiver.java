package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class EmvL2ResultReceiver extends BroadcastReceiver {

	final EmvL2Listener listener;

	EmvL2ResultReceiver(EmvL2Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = intent.getIntExtra("result", -1);
		switch (result) {
			case 2:
				listener.onPinRequested(intent);
				break;
			case 64257:
				listener.onPinRequested(intent);
				break;
			case 64260:
				listener.onApplicationSelected(intent);
				break;
			case 65281:
				listener.onFinished();
				break;
			case 65286:
				Toast.makeText(context, "不支持纯电子现金卡！", Toast.LENGTH_SHORT).show();
				listener.onCardRejected();
				break;
			case 65297:
				listener.onCardRejected();
				break;
			default:
				listener.onUnknownResult(result, intent);
				break;
		}
	}

}
