/*
 * Receives device callbacks for CommunicationHandler, reassembles replies that span several
 * callbacks, and hands each finished reply to the current action. While expectedLength is -1 no
 * reply is in progress; otherwise the buffer collects bytes until receivedLength reaches
 * expectedLength. Timeouts, errors and finished replies all call the handler's resetCommunication,
 * which clears this state through resetBuffer and removes the pending timeout. The error paths
 * also clear the current action, so a new request can start.
 */
package com.landicorp.umsicc.driver;

import android.util.Log;

import com.landicorp.robert.comm.api.ExchangeCallback;
import com.landicorp.umsicc.driver.mpos.DeviceResponse;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

class DeviceResponseHandler implements ExchangeCallback {
	private static final int ERROR_CODE_20 = 20;
	/**
	 * Is -1 while idle; otherwise holds the payload length read from the two-byte header of the
	 * first chunk.
	 */
	private int expectedLength;
	/**
	 * Counts the payload bytes gathered so far, not counting the header.
	 */
	private int receivedLength;
	private ByteArrayOutputStream buffer;

	private static final int ERROR_CODE_12 = 12;
	private static final int ERROR_CODE_14 = 14;
	private static final int ERROR_CODE_8 = 8;
	private static final int ERROR_CODE_13 = 13;
	private static final int ERROR_CODE_10 = 10;
	private static final int ERROR_CODE_11 = 11;
	private static final String TAG = "CommunicationHandler";
	final CommunicationHandler owner;

	DeviceResponseHandler(CommunicationHandler owner) {
		this.owner = owner;
		this.expectedLength = -1;
		this.receivedLength = 0;
		this.buffer = new ByteArrayOutputStream(3 * 1024);
	}

	@Override
	public void onConnected() {
		Log.d(TAG, "onSendOK");
	}

	/**
	 * TimeoutHandler also calls this when a sent instruction gets no complete reply in time, and
	 * it is reported as error 10.
	 */
	@Override
	public void onDisconnected() {
		owner.owner.logDebug("onTimeout");
		owner.resetCommunication();
		owner.owner.resetCommunication();
		owner.owner.listener.onError(ERROR_CODE_10, "设备通信超时");
	}

	@Override
	public void onError(int errorCode, String errorinfo) {
		Log.d(TAG, "onError, errorCode is " + errorCode + ";errorinfo is"
				+ errorinfo);

		owner.resetCommunication();
		// Device error codes are remapped only while an action is running. With no action, the
		// error is only logged.
		if (CurrentAction.getCurrentAction() != null) {
			switch (errorCode) {
			case ERROR_CODE_8:
				owner.owner.listener.onError(0, "未知错误");
				break;
			case ERROR_CODE_10:
				owner.owner.listener.onError(20, "未知错误");
				break;
			case ERROR_CODE_11:
				owner.owner.listener.onError(21, "未知错误");
				break;
			case ERROR_CODE_12:
				owner.owner.listener.onError(22, "未知错误");
				break;
			case ERROR_CODE_13:
				owner.owner.listener.onError(23, "未知错误");
				break;
			case ERROR_CODE_14:
				owner.owner.listener.onError(14, "未知错误");
				break;

			case ERROR_CODE_20:
				owner.owner.listener.onError(14, "异常连接断开");
				// Setting deviceManager to null makes the next MSG_SEND fail early with error 14
				// until a device is opened again.
				owner.owner.deviceManager = null;
				break;
			default:
				owner.owner.listener.onError(errorCode, errorinfo);
				break;
			}
		}
		owner.owner.resetCommunication();
	}

	// 接收数据
	@Override
	public void onDataReceived(byte[] data) {
		Log.d(TAG, "onProgress, data is " + ByteUtils.toString(data));
		if (CurrentAction.getCurrentAction() != null) {
			CurrentAction.getCurrentAction().dispatchData(data);
		}
	}

	// 接收设备返回的数据，按前两字节的长度组包
	@Override
	public void onDataSent(byte[] data) {
		owner.owner.logDebug("receive data " + ByteUtils.toString(data));
		// A first chunk needs at least two bytes for the length header, but a continuation chunk
		// may be any length.
		if (data == null || (expectedLength == -1 && data.length < 2)) {
			owner.owner.logDebug("wrong data");
			owner.resetCommunication();
			owner.owner.resetCommunication();
			owner.owner.listener.onError(ERROR_CODE_12, "设备接收错误数据");
			return;
		}
		byte[] packet = null;
		if (expectedLength == -1) {
			// Example: a header of 100 with a 60-byte chunk leaves 58 payload bytes, so assembly
			// starts at 58 of 100. A following 42-byte chunk brings receivedLength to 100 and
			// completes the packet.
			int total = ByteUtils.toInt(data, 0, 2);
			byte[] copy = Arrays.copyOfRange(data, 2, data.length);
			if (total > copy.length) {
				owner.owner.logDebug("start compose");
				this.expectedLength = total;
				appendData(copy);
				return;
			} else {
				// When the header length fits in this chunk, the whole remainder becomes the
				// packet without buffering.
				packet = copy;
			}
		} else {
			owner.owner.logDebug("compose");
			appendData(data);
			if (receivedLength < expectedLength) {
				owner.owner.logDebug("continue to compose");
				return;
			} else {
				owner.owner.logDebug("finish compose");
				packet = buffer.toByteArray();
			}
		}

		// Clears the buffer and the timeout before dispatch, so the next exchange starts empty and
		// this exchange's timeout cannot fire afterwards.
		owner.resetCommunication();
		// A two-byte packet starting with 0xCE goes to dispatchData unparsed; every other packet
		// is parsed into a DeviceResponse.
		if (packet.length == 2 && packet[0] == (byte) 0xCE) {
			if (CurrentAction.getCurrentAction() != null) {
				CurrentAction.getCurrentAction().dispatchData(packet);
			}
		} else {
			DeviceResponse response = DeviceResponse.parse(packet);
			if (CurrentAction.getCurrentAction() != null) {
				CurrentAction.getCurrentAction().handleResponse(response);
			}
		}

	}

	private void appendData(byte[] copy) {
		try {
			buffer.write(copy);
		} catch (IOException e) {
			// ByteArrayOutputStream does not fail here in practice; the catch exists only because
			// write(byte[]) declares IOException. receivedLength grows either way.
			Log.e(TAG, "组包错误", e);
		}
		receivedLength += copy.length;
		owner.owner.logDebug("total " + expectedLength + " readed "
				+ receivedLength);
	}

	/**
	 * Called on every exchange reset, so a half-built reply never carries over into the next
	 * instruction.
	 */
	void resetBuffer() {
		this.expectedLength = -1;
		this.receivedLength = 0;
		this.buffer.reset();
	}
}
