/*
 * Carries the outcome of opening card readers, and the constructor chosen fixes the state. The
 * no-argument constructor means user-cancelled, a Throwable means failed, and an array of module
 * types means success.
 */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

/**
 *
 * 打开读卡器事件 对应event name : EVENT_OPEN_CARDREADER_FINISH
 */
public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {
	public OpenCardReaderEvent() {
		super("EVENT_OPEN_CARDREADER_FINISH", AbstractProcessDeviceEvent.ProcessState.USER_CANCELED, null);
	}

	public OpenCardReaderEvent(Throwable exception) {
		super("EVENT_OPEN_CARDREADER_FINISH", AbstractProcessDeviceEvent.ProcessState.FAILED, exception);
	}

	public OpenCardReaderEvent(ModuleType[] openedCardReaders) {
		super("EVENT_OPEN_CARDREADER_FINISH", AbstractProcessDeviceEvent.ProcessState.SUCCESS, null);
		this.openedCardReaders = openedCardReaders;

	}

	/**
	 * Only the success constructor sets this, so it stays null for cancelled and failed events.
	 */
	private ModuleType[] openedCardReaders;

	public ModuleType[] getOpenedCardReaders() {
		return openedCardReaders;
	}
}
