/*
 * Listens for "MAGCARD.onCardIn" plus the caller's keyPrefix through one receiver and, through
 * onCardIn, reports the tracks read to onTracksRead. Registration is guarded by the registered
 * flag, as in the other module listeners.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class MagCardListener implements ModuleListener {

	private Context context;
	private boolean registered;

	private BroadcastReceiver receiver = new MagCardReceiver(this);

	public MagCardListener(Context context) {
		this.context = context;
	}

	protected abstract void onMagCardError(int error);

	protected abstract void onTracksRead(boolean[] hasTrack, String[] tracks);

	@Override
	public void startListen(String keyPrefix) {
		if (!registered) {
			registered = true;
			context.registerReceiver(receiver, new IntentFilter("MAGCARD.onCardIn" + keyPrefix));
		}
	}

	/**
	 * Pulls two parallel arrays from the bundle, the hasTrack flags and the track strings, and
	 * passes them on as they are. Either one is null if its key is missing.
	 */
	protected void onCardIn(Bundle bundle) {
		boolean[] hasTrack = bundle.getBooleanArray("hasTrack");
		String[] tracks = bundle.getStringArray("tracks");
		onTracksRead(hasTrack, tracks);
	}

	@Override
	public void stopListen() {
		if (registered) {
			registered = false;
			context.unregisterReceiver(receiver);
		}
	}

}
