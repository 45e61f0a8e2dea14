package com.newland.mtypex.connection;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 事件通道，抽象底层的设备，完成指令发送，事件接收功能。
 */
public interface EventChannel {
	/**
	 * 指定命令，监听所有事件。
	 * 
	 * @see DeviceEvent2
	 */
	public void listenForEvents(Command command, DeviceEventListener<DeviceEvent2> listener);

	/**
	 * 指定命令，监听所有事件, 且该命令超时时间为 timeout 之后
	 * 
	 * @see DeviceEvent2
	 */
	public void listenForEventsWithTimeout(Command command, long timeout, TimeUnit unit,
			DeviceEventListener<DeviceEvent2> listener);

	/**
	 * 发送命令并等待响应报文。
	 * 
	 * @throws InterruptedException
	 */
	public Response sendCommandAndWait(Command command) throws IOException, InterruptedException;

	/**
	 * 发送命令，但不等待响应。
	 */
	public Response sendCommand(Command command);

	/**
	 * 等待响应报文。在sendCommand后，需要等待机具给出的响应，可以使用此方法等待响应
	 */
	public Response waitForResponse(Command command, long timeout, TimeUnit unit);

	/**
	 * 打开通道
	 */
	public void open();

	/**
	 * 关闭通道
	 */
	public void close();

	/**
	 * 通道是否已开启
	 * 
	 */
	public boolean isOpen();

	/**
	 * @return 返回当前事件通道是否正在处理阻塞的命令
	 */
	public boolean isBusy();

	/**
	 * 获取事件源，用于注册事件
	 * 
	 * @return 事件源
	 */
	public EventSource getEventSource();
}
