/*
 * Device event carrying the last keyboard input value, set once at construction and read back
 * through getLastInput.
 */
package com.newland.mtype;

import com.newland.mtype.event.AbstractDeviceEvent;

/**
 * 设备键盘响应事件
 */

public class DeviceKeyboardAwareEvent extends AbstractDeviceEvent {
    private int lastInput;

    public DeviceKeyboardAwareEvent(String eventName, int lastInput) {
        super(eventName);
        this.lastInput = lastInput;
    }

    public int getLastInput() {
        return lastInput;
    }
}
