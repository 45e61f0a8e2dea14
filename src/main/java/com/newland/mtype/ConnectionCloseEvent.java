package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

/**
 * Closing without a throwable reports SUCCESS. Closing with one reports FAILED and carries the
 * throwable.
 */
public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {

    public ConnectionCloseEvent(String handlerStr) {
        super(handlerStr, ProcessState.SUCCESS, null);
    }

    public ConnectionCloseEvent(String handlerStr, Throwable throwable) {
        super(handlerStr, ProcessState.FAILED, throwable);
    }
}
