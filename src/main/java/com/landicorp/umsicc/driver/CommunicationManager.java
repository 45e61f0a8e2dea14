/*
 * Public entry point that opens a Bluetooth or audio-jack reader, closes it, and queues
 * instructions to it. Opening picks a CommManager for the device type, starts one HandlerThread
 * with a CommunicationHandler the first time, and posts an open message. Closing and sending go
 * through that same handler, so all device I/O runs on its thread. The fields are package-private
 * because CommunicationHandler and DeviceResponseHandler read and replace them, and lock guards
 * those updates. setCommunicationListener must be called first, because every path reports through
 * listener.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.chinaums.umsicc.api.Communication;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.landicorp.robert.comm.api.CommManager;
import com.landicorp.robert.comm.api.DeviceType;
import com.landicorp.umsicc.driver.callback.CommunicationListenerWrapper;
import com.landicorp.umsicc.driver.mpos.Instruction;

import java.util.regex.Pattern;

/**
 * 通讯管理类
 * 
 */
public class CommunicationManager implements Communication {

	private static final String TAG = "LandiCommunication";
	/**
	 * Holds the wrapped listener from setCommunicationListener. Errors and successes from every
	 * class in this package are reported through it.
	 */
	CommunicationListener listener;
	/**
	 * Replaced on each open. DeviceResponseHandler sets it to null on error 20, which makes the
	 * next send fail early with error 14.
	 */
	CommManager deviceManager;
	private Context context;
	HandlerThread thread;
	Object lock = new Object();
	CommunicationHandler handler;

	@Override
	public void setCommunicationListener(CommunicationListener listener) {
		this.listener = new CommunicationListenerWrapper(listener);
	}

	@Override
	public void openBlueDevice(String btAddress) {
		Log.d(TAG, "openBlueDevice address " + btAddress);
		if (!isValidMacAddress(btAddress)) {
			listener.onError(1, "蓝牙地址参数错误");
			return;
		}
		synchronized (lock) {
			deviceManager = CommManager.getInstance(DeviceType.BLUETOOTH,
					context);
			if (deviceManager == null) {
				listener.onError(13, "蓝牙连接失败");
				return;
			}
			// The thread is created once and then reused, so a later open for the other device
			// type keeps the first thread's name. It is rebuilt only after closeDevice sets it to
			// null.
			if (thread == null) {
				thread = new HandlerThread("LandiCommunicationBlue");
				thread.start();
				handler = new CommunicationHandler(this, thread.getLooper());
			}
			Message msg = Message.obtain();
			msg.what = CommunicationHandler.MSG_OPEN;
			msg.obj = btAddress;
			handler.sendMessage(msg);
		}

	}

	private boolean isValidMacAddress(String address) {
		// Requires six two-digit hex groups separated by colons, in either letter case. Dash
		// separators or only five groups fail the match.
		Pattern p = Pattern
				.compile("[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}");
		return p.matcher(address).matches();
	}

	@Override
	public void disconnectBlueDevice() {
		// With no handler nothing is open, so success is reported at once without touching a
		// device.
		if (handler == null) {
			listener.onDisconnectBlueDeviceSucc();
		} else {
			handler.sendEmptyMessage(CommunicationHandler.MSG_CLOSE);
		}
	}

	@Override
	public void openAudioDevice() {
		Log.d(TAG, "startAudio");
		synchronized (lock) {
			deviceManager = CommManager.getInstance(DeviceType.AUDIOJACK,
					context);
			if (deviceManager == null) {
				listener.onError(13, "音频连接失败");
				return;
			}
			if (thread == null) {
				thread = new HandlerThread("LandiCommunicationAudio");
				thread.start();
				handler = new CommunicationHandler(this, thread.getLooper());
			}
			Message msg = Message.obtain();
			msg.what = CommunicationHandler.MSG_OPEN;
			msg.obj = null;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void closeAudioDevice() {
		if (handler == null) {
			listener.onCloseAudioDeviceSucc();
		} else {
			handler.sendEmptyMessage(CommunicationHandler.MSG_CLOSE);
		}
	}

	public void sendInstruction(Instruction instruction) {
		// Uses 25000 ms as the default timeout.
		sendInstruction(instruction, 25000);
	}

	/**
	 * commTimeout travels in arg1 and becomes the delay of the timeout message once the
	 * instruction has been handed to the device.
	 */
	public void sendInstruction(Instruction instruction, int commTimeout) {
		if (handler == null) {
			Log.e(TAG, "sendInstruction：mCommHandler==null");
			// Clearing the current action lets the managers accept a new request after this
			// failure.
			resetCommunication();
			listener.onError(12, "设备未连接");
			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = CommunicationHandler.MSG_SEND;
		msg.obj = instruction;
		msg.arg1 = commTimeout;
		msg.sendToTarget();
	}

	public void resetCommunication() {
		// Clears only the action slot. The response buffer and the pending timeout are cleared
		// separately by CommunicationHandler.resetCommunication.
		CurrentAction.setCurrentAction(null);
	}

	/**
	 * Ends the current action, as resetCommunication does.
	 */
	public void send() {
		resetCommunication();
	}

	/**
	 * Ends the current action, as resetCommunication does.
	 */
	public void finishAction() {
		resetCommunication();
	}

	/**
	 * Keeps the context from the first call and ignores the context passed on later calls.
	 */
	public static synchronized CommunicationManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		instance = new CommunicationManager(context);
		return instance;
	}

	private static CommunicationManager instance;

	private CommunicationManager(Context context) {
		this.context = context;
	}

	final void logDebug(String msg) {
		Log.d(TAG, msg);
	}

}
