package com.newland.mtype.event;

/**
 * Event interface
 */
public interface DeviceEvent {

	/**
	 * The name identifies the kind of event, e.g. "EVENT_OPEN_CARDREADER_FINISH" for every
	 * OpenCardReaderEvent.
	 */
	public String getEventName();
	/**
	 * Returns the time this <code>DeviceEvent</code> occurred.
	 * <p>
	 * @return the time in milliseconds.
	 */
	public long timestamp();
	
}
