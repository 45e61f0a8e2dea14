/*
 * Carries an error code and message from CommunicationListenerWrapper.onError to the main thread,
 * then passes both unchanged to the delegate's onError.
 */
package com.landicorp.umsicc.driver.callback;

class ErrorRunnable implements Runnable {
    private final int code;
    private final String message;
    final CommunicationListenerWrapper outer;

    ErrorRunnable(CommunicationListenerWrapper aThis, int code, String message) {
        outer = aThis;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        outer.delegate.onError(code, message);
    }
}
