/*
 * Runs every device operation on one background looper. Open, close and send requests arrive here
 * as messages from CommunicationManager, and each send arms a delayed timeout on a TimeoutHandler
 * that shares this looper. Device replies come back through a DeviceResponseHandler, which this
 * handler and the timeout handler share, so a finished reply and an expired timeout both end by
 * calling resetCommunication here. Open and close hold the manager's lock, the same lock the
 * manager holds while it replaces deviceManager, thread and handler.
 */
package com.landicorp.umsicc.driver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.robert.comm.api.AudioJackManager;
import com.landicorp.robert.comm.api.ExchangeCallback;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/**
 * 处理通信的Handler
 * 
 */
class CommunicationHandler extends Handler {
	private static final String TAG = "CommunicationHandler";

	public static final int MSG_OPEN = 0;
	public static final int MSG_CLOSE = 1;
	public static final int MSG_SEND = 2;

	private ExchangeCallback responseListener;
	private TimeoutHandler timeoutHandler;
	final CommunicationManager owner;

	/**
	 * The response handler is created first because the timeout handler takes it as the callback
	 * to fire when a timeout expires.
	 */
	public CommunicationHandler(CommunicationManager owner, Looper looper) {
		super(looper);
		this.responseListener = new DeviceResponseHandler(this);
		this.owner = owner;
		this.timeoutHandler = new TimeoutHandler(owner, looper,
				responseListener);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_OPEN:
			openDevice((String) msg.obj);
			break;

		case MSG_CLOSE:
			closeDevice();
			break;

		case MSG_SEND: {
			// Clears any partial reply and pending timeout left from an earlier exchange, so the
			// new instruction starts from an empty state.
			resetCommunication();
			Instruction instruction = (Instruction) msg.obj;
			// arg1 carries the timeout in milliseconds, and sendInstruction defaults it to 25000.
			long timeout = msg.arg1;

			if (instruction != null) {
				owner.logDebug("send data "
						+ ByteUtils.toString(instruction.getInstructionData()));

				if (owner.deviceManager == null) {
					Log.e(TAG, "mCommManager is null");
					owner.resetCommunication();
					owner.listener.onError(14, "异常连接断开");
					return;
				}

				int ret = owner.deviceManager.exchangeData(
						instruction.getInstructionData(), timeout);
				if (ret != 0) {
					Log.d(TAG, "exchangeData error : " + ret);
					owner.resetCommunication();
					owner.listener.onError(12, "与设备通信失败");
					return;
				}
				// The timeout is armed only after exchangeData returns 0. A complete reply removes
				// it through resetCommunication; otherwise it fires onDisconnected after timeout
				// ms.
				timeoutHandler.sendEmptyMessageDelayed(
						TimeoutHandler.MSG_TIMEOUT, timeout);
				Log.d(TAG, "timeout is " + timeout);
			} else {
				Log.e(TAG, "Instruction is null");
				owner.resetCommunication();
				owner.listener.onError(12, "数据错误");
				return;
			}
		}
			break;
		}
	}

	private void openDevice(String identifier) {
		synchronized (owner.lock) {
			// ret stays 0 when deviceManager is null, so the failure log then prints 0.
			int ret = 0;
			resetCommunication();
			if (owner.deviceManager != null
					&& (ret = owner.deviceManager.openDevice(identifier,
							responseListener)) == 0) {
				if (owner.deviceManager instanceof AudioJackManager) {
					owner.listener.onOpenAudioDeviceSucc();
				} else if (owner.deviceManager instanceof BluetoothManager) {
					owner.listener.onOpenBlueDeviceSucc();
				} else {
					owner.listener.onError(13, "未知设备类型");
				}
			} else {
				Log.d(TAG, "openDevice return " + ret);
				owner.listener.onError(13, "连接设备失败");
			}
		}
	}

	/**
	 * Tears down the whole looper. Afterwards handler and thread are null, so sendInstruction
	 * reports the device as not connected and the next open starts a fresh thread. With a null
	 * deviceManager neither instanceof check matches, so error 0 is reported.
	 */
	private void closeDevice() {
		synchronized (owner.lock) {
			if (owner.deviceManager != null) {
				owner.deviceManager.closeDevice();
				owner.deviceManager.closeResource();
			}
			if (owner.deviceManager instanceof AudioJackManager) {
				owner.listener.onCloseAudioDeviceSucc();
			} else if (owner.deviceManager instanceof BluetoothManager) {
				owner.listener.onDisconnectBlueDeviceSucc();
			} else {
				owner.listener.onError(0, "未知设备类型");
			}
			timeoutHandler.removeCallbacksAndMessages(null);
			owner.handler.removeCallbacksAndMessages(null);
			owner.handler = null;
			// The looper is quit from its own thread, so it stops once this message returns, and
			// the messages removed above never run.
			Looper looper = owner.thread.getLooper();
			if (looper != null) {
				looper.quit();
			}
			owner.thread = null;
			CurrentAction.setCurrentAction(null);
		}
	}

	final void resetCommunication() {
		owner.logDebug("resetCommunication");
		((DeviceResponseHandler) responseListener).resetBuffer();
		timeoutHandler.removeMessages(TimeoutHandler.MSG_TIMEOUT);
	}

}
