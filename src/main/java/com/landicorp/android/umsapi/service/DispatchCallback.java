/*
 * Passes each message the Android Handler delivers to DispatchingHandler.handleMessage and returns
 * true, so the Handler's own handleMessage is never reached.
 */
package com.landicorp.android.umsapi.service;

import android.os.Handler;
import android.os.Message;

class DispatchCallback
        implements Handler.Callback {
    final DispatchingHandler handler;

    DispatchCallback(DispatchingHandler handler) {
        this.handler = handler;
    }

    public boolean handleMessage(Message msg) {
        this.handler.handleMessage(msg);
        return true;
    }
}
