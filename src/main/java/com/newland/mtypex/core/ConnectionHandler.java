/*
 * Strategy a connection uses for handshake, reset, heartbeat and retry timing; the handshake and
 * reset actions receive the live connection.
 */
package com.newland.mtypex.core;

import com.newland.mtypex.connection.DeviceConnection;

/**
 * 连接处理：握手、心跳、重试与复位的参数和动作。
 */
public interface ConnectionHandler {

	int handshake(DeviceConnection conn) throws Exception;

	boolean isHandshakeEnabled();

	boolean isHeartbeatEnabled();

	long getHandshakeTimeout();

	void reset(DeviceConnection conn) throws Exception;

	long getHeartbeatInterval();

	int getRetryTimes();

	long getRetryInterval();

	long getResetTimeout();
}
