/*
 * Declares the hook that turns an async command's response, null meaning cancelled, into a
 * listener event.
 */
package com.newland.mtypex;

import com.newland.mtype.event.DeviceEvent;
import com.newland.mtypex.protocol.Response;

/**
 * 异步命令的事件支持
 */
public class EventSupport {

	/**
	 * 把异步命令的应答转换为交给监听器的事件。应答为null表示命令被取消；
	 * 错误与超时以{@link com.newland.mtypex.protocol.ErrorResponse}给出。
	 */
	public interface EventConverter {
		DeviceEvent convert(Response response);
	}
}
