package com.newland.mtypex;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.connection.DeviceEvent2;
import com.newland.mtypex.connection.EventChannel;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

/**
 * 设备基类：经事件通道执行命令，管理设备的存活与销毁。
 */
public abstract class AbstractDevice implements ConnectionHub, DeviceConnector {

	/** 未指定超时的命令等待的秒数 */
	protected static final long DEFAULT_TIMEOUT_SECONDS = 15;

	private final EventChannel channel;

	protected AbstractDevice(EventChannel channel) {
		this.channel = channel;
	}

	@Override
	public Response execute(Command cmd) {
		return execute(cmd, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
	}

	@Override
	public Response execute(Command cmd, long timeout, TimeUnit unit) {
		channel.sendCommand(cmd);
		return channel.waitForResponse(cmd, timeout, unit);
	}

	@Override
	public void executeAsync(Command cmd, long timeout, TimeUnit unit, DeviceEventListener<DeviceEvent2> listener) {
		channel.listenForEventsWithTimeout(cmd, timeout, unit, listener);
	}

	/**
	 * 关闭连接，连接关闭监听器收到{@link com.newland.mtype.ConnectionCloseEvent}
	 */
	@Override
	public void destroy() {
		channel.close();
	}

	@Override
	public boolean isAlive() {
		return channel.isOpen();
	}
}
