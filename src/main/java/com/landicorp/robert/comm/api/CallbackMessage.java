/*
 * Plain holder that pairs one ExchangeCallback with the payload or error details a CallbackHandler
 * delivers to it; fields the event does not use stay null or zero.
 */
package com.landicorp.robert.comm.api;

public class CallbackMessage
{
    public CallbackMessage(CallbackHandler handler, ExchangeCallback datacallback)
    {
        this.handler = handler;
        this.callback = null;
        this.data = null;
        this.errorCode = 0;
        this.errorMessage = null;

        this.callback = datacallback;
    }

    public ExchangeCallback callback;

    public byte[] data;

    public int errorCode;

    public String errorMessage;

    final CallbackHandler handler;
}
