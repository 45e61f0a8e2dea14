/*
 * Signals a closed connection: the name-only form reports SUCCESS with no cause, and the
 * two-argument form reports FAILED carrying the throwable.
 */
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {

    public ConnectionCloseEvent(String eventName) {
        super(eventName, ProcessState.SUCCESS, null);
    }

    public ConnectionCloseEvent(String eventName, Throwable throwable) {
        super(eventName, ProcessState.FAILED, throwable);
    }
}
