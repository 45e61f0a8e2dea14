/*
 * Subscribes a subclass to RF card broadcasts: startListen registers two receivers on actions
 * built from fixed names plus a key prefix, and stopListen unregisters both, with the registered
 * flag keeping the two calls paired.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class RfCardListener implements ModuleListener {
    private Context context;

    /**
     * While true, a second startListen is ignored even with a different prefix. stopListen
     * unregisters only after a registration, because Context.unregisterReceiver throws for a
     * receiver that isn't registered.
     */
    private boolean registered;

    public static final int APDU_TYPE = 1;
    public static final int CARD_IN_TYPE = 2;

    public static final int APDU_RESULT = 1;
    public static final int CARD_IN_RESULT = 2;

    /**
     * Both receivers are built once per listener and reused across every start and stop cycle.
     */
    private BroadcastReceiver apduReceiver = new RfApduReceiver(this);

    private BroadcastReceiver cardInReceiver = new RfCardInReceiver(this);

    public RfCardListener(Context context) {
        this.context = context;
    }

    protected abstract void onApduExchange(int requestCode, byte[] apduResp);

    protected abstract void onCardIn(int cardType);

    protected abstract void onRfError(int error, int errorType);

    @Override
    public void startListen(String keyPrefix) {
        if (!registered) {
            registered = true;
            context.registerReceiver(apduReceiver, new IntentFilter("RF.onApduExchange"
                    + keyPrefix));
            context.registerReceiver(cardInReceiver, new IntentFilter("RF.onCardIn"
                    + keyPrefix));
        }
    }

    @Override
    public void stopListen() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(apduReceiver);
            context.unregisterReceiver(cardInReceiver);
        }
    }
}
