package com.newland.mtype.event;

import android.os.Handler;

/**
 * 设备事件监听器。事件投递到{@link #getUIHandler()}所给的线程；为null时在事件线程中直接回调。
 */
public interface DeviceEventListener<T extends DeviceEvent> {

	void onEvent(T event, Handler handler);

	Handler getUIHandler();
}
