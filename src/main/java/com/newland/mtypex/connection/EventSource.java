/*
 * Keeps connection-close listeners and notifies them when StreamDeviceConnection closes; dispatch
 * also serves DefaultEventChannel for command results.
 */
package com.newland.mtypex.connection;

import android.os.Handler;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件源：登记连接关闭的监听器，连接关闭时通知它们。
 */
public class EventSource {

	/**
	 * Copy-on-write, so listeners can be added while a close notification is iterating; each loop
	 * sees a snapshot.
	 */
	private final List<DeviceEventListener<ConnectionCloseEvent>> closeListeners =
			new CopyOnWriteArrayList<DeviceEventListener<ConnectionCloseEvent>>();

	public void addConnectionCloseListener(DeviceEventListener<ConnectionCloseEvent> listener) {
		if (listener != null) {
			closeListeners.add(listener);
		}
	}

	/**
	 * @param cause 为null表示正常关闭，否则为导致连接断开的异常
	 */
	public void fireConnectionClose(String connectionId, Throwable cause) {
		ConnectionCloseEvent event = cause == null ? new ConnectionCloseEvent(connectionId)
				: new ConnectionCloseEvent(connectionId, cause);
		for (final DeviceEventListener<ConnectionCloseEvent> l : closeListeners) {
			dispatch(l, event);
		}
	}

	/**
	 * Without a UI handler the listener runs synchronously on the caller's thread and gets null;
	 * otherwise the call is posted to the handler's thread, and the listener also receives the
	 * handler.
	 */
	static <T extends com.newland.mtype.event.DeviceEvent> void dispatch(final DeviceEventListener<T> l, final T event) {
		final Handler ui = l.getUIHandler();
		if (ui == null) {
			l.onEvent(event, null);
		} else {
			ui.post(new Runnable() {
				@Override
				public void run() {
					l.onEvent(event, ui);
				}
			});
		}
	}
}
