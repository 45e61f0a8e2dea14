/*
 * Immutable carrier handed to a DeviceEventListener by DefaultEventChannel, one per listened
 * command, with the event name fixed to DeviceEvent2.
 */
package com.newland.mtypex.connection;

import com.newland.mtype.event.AbstractDeviceEvent;
import com.newland.mtypex.protocol.Response;

/**
 * 一条被监听命令的结果：应答，或携带错误、超时的{@link com.newland.mtypex.protocol.ErrorResponse}；
 * 命令被取消时应答为null。
 */
public class DeviceEvent2 extends AbstractDeviceEvent {

	private final Response response;

	public DeviceEvent2(Response response) {
		super("DeviceEvent2");
		this.response = response;
	}

	public Response getResponse() {
		return response;
	}
}
