/*
 * Tracks whether a headset with a microphone is plugged in, based on the state and microphone
 * extras of the broadcasts it receives, and tells a single ConnectionListener each time that flag
 * changes. getInstance creates the one instance lazily, without locking.
 */
package com.landicorp.robert.comm.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {

	private static final String TAG = "HeadsetPlugReceiver";
	private static HeadsetPlugReceiver instance = null;
	private ConnectionListener listener;
	public boolean detected = false;

	public static final HeadsetPlugReceiver getInstance() {
		if (instance == null) {
			instance = new HeadsetPlugReceiver();
		}
		return instance;
	}

	private HeadsetPlugReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int microphone = intent.getIntExtra("microphone", -1);
		int state = intent.getIntExtra("state", -1);
		Log.d(TAG, "STATE:" + state + " microphone:" + microphone);
		// Only state 1 together with microphone 1 counts as plugged; any other combination,
		// including a missing extra (-1), counts as unplugged.
		if (state == 1 && microphone == 1) {
			Log.d(TAG, "Plug!");
			updatePlugState(true);
		} else if (state == 0 && microphone == 1) {
			Log.d(TAG, "UnPlug!");
			updatePlugState(false);
		} else {
			Log.d(TAG, "Not Mic!");
			updatePlugState(false);
		}
	}

	public void setListener(ConnectionListener listener) {
		// Resetting the flag means the new listener first hears from the next plug-in event; an
		// unplug event before that reports nothing.
		detected = false;
		this.listener = listener;
		Log.i(TAG, "set headsetDetechedChangeListener");
	}

	public void updatePlugState(boolean _detected) {
		Log.i(TAG, "HeadsetPlugReceiver status change,detected:" + _detected + "  ,this.detected:" + detected);
		// Repeated broadcasts with the same result notify no one.
		if (detected != _detected) {
			detected = _detected;
			if (listener != null) {
				Log.i(TAG, "HeadsetPlugReceiver onHeadsetDetectedChangeListener");
				listener.onStateChanged(_detected);
			}
		}
	}

	public boolean isDetected() {
		return detected;
	}
}
