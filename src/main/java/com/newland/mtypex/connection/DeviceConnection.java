package com.newland.mtypex.connection;

import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.Response;

import java.io.Closeable;
import java.io.IOException;

/**
 * 底层的设备连接
 * 
 * 负责收发设备消息，检查设备连接状态。
 * 
 */
public interface DeviceConnection extends Closeable {

	/**
	 * 获取连接标识
	 * 
	 * @return 连接标识字符串
	 */
	String getConnectionId();

	/**
	 * 发送命令到设备，
	 * 
	 * @param cmd
	 *            命令
	 * @param listener
	 *            异步结果监听器
	 * @param timeoutInMilliSeconds
	 *            最大超时时长
	 * @return 结果
	 * @throws IOException
	 * @throws InterruptedException
	 */
	Response exchangeWithListener(Command cmd, ResponseListener listener, long timeoutInMilliSeconds)
			throws IOException, InterruptedException;

	/**
	 * 发送命令到设备，并等待响应报文
	 * 
	 * @param cmd
	 *            需要发送的命令报文
	 * @param timeoutInMilliSeconds
	 *            最大超时时长
	 * @return 结果
	 * @throws IOException
	 * @throws InterruptedException
	 */
	Response exchange(Command cmd, long timeoutInMilliSeconds) throws IOException, InterruptedException;

	/**
	 * @return 终端是否处于连接状态
	 */
	boolean isConnected();

	/**
	 * 异步结果监听器
	 */
	interface ResponseListener {

		/**
		 * 当前命令的业务回调
		 * 
		 * @param response
		 *            命令响应异步结果
		 */
		void onResult(Response response);
	}
}
