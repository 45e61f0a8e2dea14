package com.newland.mtype.event;

/**
 * 设备事件基类：事件名与产生时刻。
 */
public abstract class AbstractDeviceEvent implements DeviceEvent {

	private final String eventName;
	private final long timestamp = System.currentTimeMillis();

	protected AbstractDeviceEvent(String eventName) {
		this.eventName = eventName;
	}

	@Override
	public String getEventName() {
		return eventName;
	}

	@Override
	public long timestamp() {
		return timestamp;
	}
}
