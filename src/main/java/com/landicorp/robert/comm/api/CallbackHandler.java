/*
 * Moves exchange events onto the thread of a given Looper. Each post method wraps the target
 * ExchangeCallback and its payload in a CallbackMessage and queues it under one of the MSG_ codes;
 * handleMessage later unpacks it on that Looper and calls the matching callback method. Posting
 * may happen from any thread, but callbacks run only on the Looper's thread, in the order the
 * messages were queued.
 */
package com.landicorp.robert.comm.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler
{
    public static final int MSG_CONNECTED = 1;

    public static final int MSG_DATA_RECEIVED = 2;

    public static final int MSG_DATA_SENT = 3;

    public static final int MSG_DISCONNECTED = 4;

    public static final int MSG_ERROR = 5;

    /**
     * A connected event carries no payload, so only the callback is stored.
     */
    public void postConnected(ExchangeCallback datacallback)
    {
        Message message = obtainMessage(MSG_CONNECTED, new CallbackMessage(this, datacallback));
        message.sendToTarget();
    }

    public void postReceived(byte[] data, ExchangeCallback datacallback)
    {
        CallbackMessage cbmessage = new CallbackMessage(this, datacallback);
        // The array is stored by reference, so the receiver sees any change the caller makes to it
        // before the message is handled.
        cbmessage.data = data;

        Message message = obtainMessage(MSG_DATA_RECEIVED, cbmessage);
        message.sendToTarget();
    }

    public void postSent(byte[] data, ExchangeCallback datacallback)
    {
        CallbackMessage cbmessage = new CallbackMessage(this, datacallback);
        cbmessage.data = data;

        Message message = obtainMessage(MSG_DATA_SENT, cbmessage);
        message.sendToTarget();
    }

    public void postError(int erroCode, String errorMessage, ExchangeCallback datacallback)
    {
        CallbackMessage cbmessage = new CallbackMessage(this, datacallback);
        cbmessage.errorCode = erroCode;
        cbmessage.errorMessage = errorMessage;

        Message message = obtainMessage(MSG_ERROR, cbmessage);
        message.sendToTarget();
    }

    public void postDisconnected(ExchangeCallback datacallback)
    {
        CallbackMessage cbmessage = new CallbackMessage(this, datacallback);

        Message message = obtainMessage(MSG_DISCONNECTED, cbmessage);
        message.sendToTarget();
    }

    /**
     * The Looper chosen here decides which thread every callback runs on; passing the main Looper
     * makes the callbacks run on the UI thread.
     */
    public CallbackHandler(AudioJackManager audiomanager, Looper looper)
    {
        super(looper);
        owner = audiomanager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // process incoming messages here
        super.handleMessage(msg);

        // Every message handled here must carry a CallbackMessage or null in obj; any other object
        // type makes this cast throw ClassCastException.
        CallbackMessage cbmessage = (CallbackMessage) (msg.obj);
        if (cbmessage == null)
        {
            return;
        }

        // A message posted with a null callback is dropped silently instead of failing.
        if (cbmessage.callback == null)
        {
            return;
        }

        switch (msg.what)
        {
            case MSG_CONNECTED:
                cbmessage.callback.onConnected();
                break;
                
            case MSG_DATA_RECEIVED:
                cbmessage.callback.onDataReceived(cbmessage.data);
                break;
                
            case MSG_DATA_SENT:
                cbmessage.callback.onDataSent(cbmessage.data);
                break;
                
            case MSG_DISCONNECTED:
                cbmessage.callback.onDisconnected();
                break;
                
            case MSG_ERROR:
                cbmessage.callback.onError(cbmessage.errorCode, cbmessage.errorMessage);
                break;
                
            // Unknown codes are ignored.
            default:
                break;
        }

    }

    final AudioJackManager owner;
}
