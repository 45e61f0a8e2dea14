/*
 * Drives an audio-jack card reader through a CCommControllerEx. Open, exchange, cancel and close
 * send requests through the controller, which calls back here (onParameter, onSend, onData,
 * onMessage, onCancel, onShutDown, onError) to move one shared ConnectState. Open and close block
 * the caller in waitForSignal until the matching callback calls signal() or the timeout passes.
 * Exchange and cancel return at once and end later, either through a callback or a Timer task.
 * Results reach the ExchangeCallback through a CallbackHandler on its own HandlerThread, which is
 * created on open and torn down in closeResource; a separate AudioCommAdapter runs calibration and
 * reports through onStatus, onMessage and onLevel.
 */
package com.landicorp.robert.comm.api;

import android.content.Context;
import android.media.AudioManager;
import android.os.HandlerThread;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.audio.AudioCommAdapter;
import com.landicorp.robert.comm.audio.CommCallback;
import com.landicorp.robert.comm.audio.CommParameter;
import com.landicorp.robert.comm.audio.ConnectionType;
import com.landicorp.robert.comm.audio2.Packet;
import com.landicorp.robert.comm.audio3.AudioCommParam;
import com.landicorp.robert.comm.control.CCommController;
import com.landicorp.robert.comm.control.CCommControllerEx;
import com.landicorp.robert.comm.control.DebugLog;
import com.landicorp.robert.comm.control.ListenCallback;
import com.landicorp.robert.comm.control.LogConfig;
import com.landicorp.robert.comm.util.ConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioJackManager extends CommManager implements CommCallback, ListenCallback {

	private static final String VERSION_NAME = "2.2.8.0417";
	private static final int OPEN_TIMEOUT = 15 * 1000;// 打开超时
	private static final int CLOSE_TIMEOUT = 10 * 1000;// 关闭超时
	private static final long CANCEL_TIMEOUT = 8000L;// 取消超时

	/**
	 * Single shared instance, created on the first getInstance2 call with a non-null context and
	 * never cleared in this class.
	 */
	private static AudioJackManager instance = null;
	private Context context = null;
	CCommController controller = null;
	ExchangeCallback dataCallback = null;
	/**
	 * Set by waitForSignal and cleared by signal(); the open and close callbacks act only while it
	 * is true, so a reply that arrives after a timeout is ignored.
	 */
	private boolean waitingForResponse = false;
	/**
	 * Monitor guarding state, deviceOpened, the timer, the pending lists and the wait/notify
	 * handshake; the synchronized public methods take the instance monitor first and then this
	 * one.
	 */
	Object lock = new Object();
	/**
	 * Set only by onParameter while opening; exchangeData and cancelExchange refuse to run until
	 * it is true.
	 */
	private boolean deviceOpened = false;
	private Timer timer = null;

	private AudioCommAdapter calibrator = null;
	private CalibrateListener calibrateListener = null;

	/**
	 * Messages (byte[]) that arrive while in STATE_SENDING in master-slave mode; onSend posts them
	 * in arrival order.
	 */
	private List pendingMessages = new ArrayList();
	/**
	 * Holds at most one data reply that arrived before the send was confirmed, because onData
	 * clears it before adding.
	 */
	private List pendingData = new ArrayList();

	WorkMode exchangeMode = WorkMode.MODE_DUPLEX;
	ConnectState state = ConnectState.STATE_CLOSED;

	CallbackHandler callbackHandler = null;
	private HandlerThread callbackThread = null;

	/**
	 * CAudioJackManager 无错误
	 */
	public static final int RESULT_OK = 0;
	/**
	 * CAudioJackManager 设备忙
	 */
	public static final int ERROR_BUSY = -1;
	/**
	 * CAudioJackManager 参数错误
	 */
	public static final int ERROR_PARAM = -2;
	/**
	 * CAudioJackManager 设备打开失败
	 */
	public static final int ERROR_OPEN_FAILED = -3;
	/**
	 * CAudioJackManager 音频通道建立失败
	 */
	public static final int ERROR_CHANNEL = -1;
	/**
	 * CAudioJackManager 初始化失败
	 */
	public static final int ERROR_INIT = -2;
	/**
	 * 没插耳机，或者插的不是这个耳机
	 */
	public static final int ERROR_NOT_CONNECTED = -4;

	/**
	 * CAudioJackManager 执行失败
	 */
	public static final int ERROR_FAILED = -1;
	/**
	 * CAudioJackManager 操作超时
	 */
	public static final int ERROR_TIMEOUT = -3;
	/**
	 * CAudioJackManager 发送失败
	 */
	public static final int ERROR_SEND = 3;
	/**
	 * CAudioJackManager 接收失败
	 */
	public static final int ERROR_RECEIVE = 4;
	/**
	 * CAudioJackManager 操作取消
	 */
	public static final int ERROR_CANCELLED = 5;
	/**
	 * CAudioJackManager CRC校验失败
	 */
	public static final int ERROR_CRC = 6;
	/**
	 * CAudioJackManager 通讯协议错误
	 */
	public static final int ERROR_PROTOCOL = 7;
	/**
	 * CAudioJackManager 未知错误
	 */
	public static final int ERROR_UNKNOWN = 8;
	/**
	 * CAudioJackManager 发送缓冲区不足
	 */
	public static final int ERROR_BUFFER_FULL = 9;
	/**
	 * CAudioJackManager 无配置
	 */
	public static final int ERROR_CONFIG = 10;
	/**
	 * 校准失败，不能通信
	 */
	public static final int ERROR_CALIBRATE = 11;
	/**
	 * 取消成功
	 */
	public static final int ERROR_CANCEL_DONE = 12;
	/**
	 * 音量不足
	 */
	public static final int ERROR_AUDIO_LEVEL = 13;
	/**
	 * 暂停无主
	 */
	public static final int ERROR_PAUSED = 14;
	/**
	 * 暂停
	 */
	public static final int ERROR_ABORTED = 15;

	/**
	 * Message passed with ERROR_CANCEL_DONE when onCancel confirms a cancel; codes overlap across
	 * groups (ERROR_BUSY, ERROR_CHANNEL and ERROR_FAILED are all -1), so a caller must know which
	 * method returned a value.
	 */
	public static final String CANCEL_SUCCESS_MSG = "Cancel exchange success.";
	public static final String CANCEL_FAILURE_MSG = "Cancel exchange failure.";

	private static final String LOG_FILE = "I-AudioJackManger.txt";

	public static String getVersion() {
		return VERSION_NAME;
	}

	/**
	 * The calibrator is opened at once with this as its CommCallback, so calibration callbacks can
	 * arrive before any device is opened.
	 */
	private AudioJackManager(Context con) {
		context = con;
		controller = new CCommControllerEx();
		calibrator = new AudioCommAdapter(controller, context);
		calibrator.open(this);
	}

	/**
	 * Returns the existing instance whatever context is passed; when no instance exists yet, a
	 * null context yields null instead of creating one.
	 */
	synchronized public static AudioJackManager getInstance2(Context context) {
		if (instance != null) {
			return instance;
		}
		if (context != null) {
			instance = new AudioJackManager(context);
			return instance;
		}
		return null;
	}

	/**
	 * Never creates the instance, so this returns null until getInstance2 has succeeded.
	 */
	synchronized public static AudioJackManager peekInstance() {
		if (instance != null) {
			return instance;
		} else {
			return null;
		}

	}

	@Override
	public void onSend(byte type) {
		// Only a confirmed TYPE_DATA packet advances the exchange; master-slave mode also requires
		// STATE_SENDING, while duplex mode accepts it in any state.
		synchronized (lock) {
			// a data message was sent
			if (type == Packet.TYPE_DATA) {
				if (ConnectState.STATE_SENDING == state
						|| WorkMode.MODE_DUPLEX == exchangeMode) {
					state = ConnectState.STATE_RECVING;
					if (dataCallback != null) {
						DebugLog.getInstance().writeLog(LOG_FILE,
								"onSend : onSendOK");
						if (callbackHandler != null) {
							// postConnected reports that the request went out; the reply arrives
							// separately.
							callbackHandler.postConnected(dataCallback);
						}

						// Messages that onMessage buffered during the send are delivered now, in
						// order, and the buffer is emptied even when no handler exists.
						if (pendingMessages.size() > 0) {
							DebugLog.getInstance().writeLog(
									LOG_FILE,
									"onSend : onProgress = "
											+ pendingMessages.size());
							if (callbackHandler != null) {
								for (int i = 0; i < pendingMessages.size(); i++) {
									callbackHandler
											.postReceived(
													(byte[]) pendingMessages.get(i),
													dataCallback);
								}
							}
							pendingMessages.clear();
						}

						// A reply that onData stored during the send completes the exchange here:
						// the timeout stops, the state returns to idle and the stored reply is
						// delivered through postSent.
						if (pendingData.size() > 0) {
							cancelTimeout();
							state = ConnectState.STATE_IDLE;
							DebugLog.getInstance().writeLog(LOG_FILE,
									"onSend : onReceive = " + pendingData.size());
							if (callbackHandler != null) {
								callbackHandler.postSent((byte[]) pendingData
										.get(pendingData.size() - 1), dataCallback);
							}
							pendingData.clear();
						}
					}
				}
			}
		}
	}

	@Override
	public void onParameter(byte[] command) {
		synchronized (lock) {
			// Any parameter reply completes the open handshake, but only while openDeviceInternal
			// is waiting in STATE_OPENING; it marks the device opened and wakes the waiter.
			if (waitingForResponse
					&& ConnectState.STATE_OPENING == state) {
				cancelTimeout();
				deviceOpened = true;
				DebugLog.getInstance().writeLog(LOG_FILE,
						"onParameter : open success");
				signal();
			}
		}
	}

	@Override
	public void onData(byte[] data) {
		synchronized (lock) {
			// A reply ends the exchange while receiving, or in any state in duplex mode. In
			// master-slave mode a reply that beats the send confirmation is kept for onSend, and
			// in any other state it is dropped.
			if (ConnectState.STATE_RECVING == state
					|| WorkMode.MODE_DUPLEX == exchangeMode) {
				cancelTimeout();
				state = ConnectState.STATE_IDLE;
				if (dataCallback != null) {
					DebugLog.getInstance()
							.writeLog(LOG_FILE,
									"onData : onReceive = " + data.length);
					if (callbackHandler != null) {
						callbackHandler.postSent(data, dataCallback);
					}
				}
			} else if (ConnectState.STATE_SENDING == state) {
				pendingData.clear();
				pendingData.add(data);
				DebugLog.getInstance()
						.writeLog(LOG_FILE,
								"onData : sending but recv data,then add to dataList");
			}

		}
	}

	@Override
	public void onCancel(byte[] data) {
		synchronized (lock) {
			// Acts only after cancelExchange has set STATE_CANCELING; the caller learns of the
			// successful cancel through postError with ERROR_CANCEL_DONE.
			if (ConnectState.STATE_CANCELING == state) {
				cancelTimeout();
				state = ConnectState.STATE_IDLE;
				if (dataCallback != null) {
					DebugLog.getInstance().writeLog(LOG_FILE,
							"onCancel : onError cancel success.");
					if (callbackHandler != null) {
						callbackHandler.postError(ERROR_CANCEL_DONE,
								CANCEL_SUCCESS_MSG, dataCallback);
					}
				}
			}
		}
	}

	@Override
	public void onShutDown(byte[] data) {
		synchronized (lock) {
			// Completes the closeDevice handshake: only while it is waiting in STATE_CLOSING does
			// this mark the state closed and wake it.
			if (waitingForResponse
					&& ConnectState.STATE_CLOSING == state) {
				cancelTimeout();
				state = ConnectState.STATE_CLOSED;
				DebugLog.getInstance().writeLog(LOG_FILE,
						"onShutdown : close success");
				signal();
			}
		}
	}

	@Override
	public void onMessage(byte[] message) {
		synchronized (lock) {
			// Messages are delivered at once while receiving or in duplex mode, and buffered while
			// sending; in any other state they are dropped.
			if (ConnectState.STATE_RECVING == state
					|| WorkMode.MODE_DUPLEX == exchangeMode) {
				if (dataCallback != null && callbackHandler != null) {
					callbackHandler.postReceived(message, dataCallback);
				}
			} else if (ConnectState.STATE_SENDING == state) {
				pendingMessages.add(message);
				DebugLog.getInstance()
						.writeLog(
								LOG_FILE,
								"onData : sending but recv message,then add to messageList = "
										+ pendingMessages.size());
			}
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		synchronized (lock) {
			// Controller codes map to this class's codes, and any unlisted code becomes
			// ERROR_UNKNOWN; for example, ERR_NO_DEVICE becomes ERROR_PAUSED (14).
			int errorNo = ERROR_UNKNOWN;
			switch (errorCode) {
			case CCommController.ERR_UNPACK:
				// Returning here also skips the signal() below, so this code never wakes a pending
				// open or close.
				return;// 忽略,不给状态改变
			case CCommController.ERR_NO_DEVICE:
				errorNo = ERROR_PAUSED;
				break;
			case CCommController.ERR_AUDIO_FOCUS:
				errorNo = ERROR_ABORTED;
				break;
			case CCommController.ERR_PLAY_INIT:
				errorNo = ERROR_FAILED;
				break;
			case CCommController.ERR_RECORD_INIT:
				errorNo = ERROR_PARAM;
				break;
			case -4:
				errorNo = ERROR_CONFIG;
				break;
			case -3:
				errorNo = ERROR_BUFFER_FULL;
				break;
			case -2:
				errorNo = ERROR_CANCELLED;
				break;
			case -1:
				errorNo = ERROR_BUFFER_FULL;
				break;
			}
			// The error reaches the caller only when the device is open and an exchange or a
			// master-slave cancel is in progress, or in any state in duplex mode; the exchange
			// then ends in STATE_IDLE.
			if (deviceOpened) {
				if (ConnectState.STATE_RECVING == state
						|| ConnectState.STATE_SENDING == state

						|| (ConnectState.STATE_CANCELING == state && WorkMode.MODE_MASTERSLAVE == exchangeMode)
						|| WorkMode.MODE_DUPLEX == exchangeMode) {
					cancelTimeout();
					state = ConnectState.STATE_IDLE;
					if (dataCallback != null) {
						DebugLog.getInstance().writeLog(
								LOG_FILE,
								"onError : onError [" + errorNo + "] "
										+ errorMessage);
						if (null != callbackHandler) {
							callbackHandler.postError(errorNo, errorMessage,
									dataCallback);
						}
					}
				}
			}
			// Any other error wakes a pending open or close; the open then fails because
			// deviceOpened is still false.
			signal();
		}
	}

	@Override
	public void onDevicePlugged() {

	}

	@Override
	public void onDeviceUnplugged() {

	}

	/**
	 * lock.wait releases lock, so callbacks can run while the caller waits. Returns true only if
	 * signal() cleared waitingForResponse before timeout ms passed, and any wakeup that leaves the
	 * flag set waits again. On timeout the method clears the flag itself, so late callbacks are
	 * ignored. An interrupt is printed, and the wait resumes unless a signal has already arrived.
	 */
	protected boolean waitForSignal(long timeout) {
		boolean result = false;
		synchronized (lock) {
			waitingForResponse = true;
			long start = System.currentTimeMillis();
			while (true) {
				try {
					lock.wait(timeout);
					if (System.currentTimeMillis() - start < timeout) {
						if (waitingForResponse)
							continue;
						else {
							result = true;
							break;
						}
					} else {
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					if (!waitingForResponse) {
						result = true;
						break;
					}
				}
			}
			if (!result) {
				waitingForResponse = false;
			}
		}
		return result;
	}

	/**
	 * Uses notify rather than notifyAll, so only one waiter wakes; open and close cannot wait at
	 * the same time because each holds the instance monitor.
	 */
	protected void signal() {
		synchronized (lock) {
			waitingForResponse = false;
			lock.notify();
		}
	}

	/**
	 * Replaces any running timer with a new daemon Timer. A null task, or a delay of 0 or less,
	 * schedules nothing and leaves an existing timer running.
	 */
	protected void scheduleTimeout(TimerTask task, long delay) {
		synchronized (lock) {
			if (task != null && delay > 0) {
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer("Robert.AudioJackManager.Exchange.Timer",
						true);
				timer.schedule(task, delay);
			}
		}
	}

	/**
	 * Cancelling the Timer drops any task that has not yet started, so a timeout does not fire
	 * after a callback has already ended the exchange.
	 */
	protected void cancelTimeout() {
		synchronized (lock) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * Needs a wired headset. Opens the controller with the optional parameters, starts the
	 * callback thread, sends the device-info request and then blocks up to OPEN_TIMEOUT (15 s) for
	 * onParameter. Every failure path calls closeResource, so a failed open leaves the state at
	 * STATE_CLOSED.
	 */
	synchronized public int openDeviceInternal(String deviceName,
			CommParameter params, ExchangeCallback callback, WorkMode mode) {

		if (!this.isConnected()) {
			closeResource();
			return ERROR_NOT_CONNECTED;
		}
		AudioCommParam parameter = null;
		if (params != null) {
			parameter = params.getData();
		}

		int ret = controller.open(parameter, context, this);
		if (ret != 0) {
			closeResource();
			// Only ERR_PLAY_INIT maps to ERROR_CHANNEL; every other code gives ERROR_INIT.
			switch (ret) {
			case CCommController.ERR_PLAY_INIT:
				return ERROR_CHANNEL;
			case CCommController.ERR_RECORD_INIT:
				return ERROR_INIT;
			default:
				return ERROR_INIT;
			}
		}

		synchronized (lock) {
			dataCallback = callback;
			exchangeMode = mode;
			cancelTimeout();
			// Cleared before the request, so only a reply to this open can set it.
			deviceOpened = false;
			callbackThread = new HandlerThread(
					"Robert.AudioJackManager.CallBackThread");
			callbackThread.start();
			callbackHandler = new CallbackHandler(this,
					callbackThread.getLooper());
			ret = controller.sendDeviceInfo();
			if (ret != 0) {
				closeResource();
				return ERROR_OPEN_FAILED;
			}

			// lock is still held from before sendDeviceInfo, so a fast reply blocks until
			// waitForSignal releases the lock; by then the state is already STATE_OPENING.
			state = ConnectState.STATE_OPENING;
			boolean bRet = waitForSignal(OPEN_TIMEOUT);
			if (!bRet) {
				DebugLog.getInstance().writeLog(LOG_FILE,
						"openDevice waitfor timeout...");
			}
			// A timeout is only logged; success is decided solely by deviceOpened.
			if (deviceOpened) {
				state = ConnectState.STATE_IDLE;
				return RESULT_OK;
			}
			closeResource();
			return ERROR_OPEN_FAILED;
		}
	}

	/**
	 * Returns ERROR_PARAM if the device is not open or the send fails, ERROR_NOT_CONNECTED if no
	 * headset is present, and ERROR_BUSY in master-slave mode when the state is not idle. The
	 * result arrives later through callback, or through MasterSlaveTimeoutTask after timeout ms; a
	 * timeout of 0 or less arms no timer.
	 */
	@Override
	synchronized public int exchangeData(List data, long timeout,
			ExchangeCallback callback) {
		synchronized (lock) {
			if (!controller.isOpen() || !deviceOpened) {
				return ERROR_PARAM;
			}

			if (!isConnected()) {
				return ERROR_NOT_CONNECTED;
			}

			if (!(ConnectState.STATE_IDLE == state || WorkMode.MODE_DUPLEX == exchangeMode)) {
				return ERROR_BUSY;
			}

			dataCallback = callback;

			int ret = 0;
			cancelTimeout();
			// Leftovers from an earlier exchange are dropped, so onSend cannot deliver them with
			// this one.
			pendingData.clear();
			pendingMessages.clear();
			ret = controller.sendData(ConvertUtil.toByteArray(data));
			if (ret == 0) {
				state = ConnectState.STATE_SENDING;
				scheduleTimeout(new MasterSlaveTimeoutTask(this), timeout);
				return RESULT_OK;
			}
			DebugLog.getInstance().writeLog(LOG_FILE, "SendData Fail...");
			return ERROR_PARAM;
		}
	}

	@Override
	synchronized public int cancelExchange() {
		synchronized (lock) {
			if (!controller.isOpen() || !deviceOpened) {
				return ERROR_PARAM;
			}

			if (!isConnected()) {
				return ERROR_NOT_CONNECTED;
			}

			// Busy only when, in master-slave mode, a cancel is already pending; otherwise a
			// cancel is sent, STATE_CANCELING is set and CancelTimeoutTask is armed for
			// CANCEL_TIMEOUT (8 s).
			if (!(WorkMode.MODE_DUPLEX == exchangeMode || ConnectState.STATE_CANCELING != state)) {
				return ERROR_BUSY;
			}

			cancelTimeout();
			if (controller.sendCancel() == 0) {
				state = ConnectState.STATE_CANCELING;
				scheduleTimeout(new CancelTimeoutTask(this), CANCEL_TIMEOUT);
				return RESULT_OK;
			}
			DebugLog.getInstance().writeLog(LOG_FILE, "SendCancel Fail...");
			return ERROR_PARAM;
		}
	}

	@Override
	synchronized public void closeDevice() {
		synchronized (lock) {
			// Only an opened device gets the shutdown handshake, which waits up to OPEN_TIMEOUT
			// for onShutDown; resources are released in every case, including after a timeout.
			if (controller.isOpen() && deviceOpened) {
				cancelTimeout();
				controller.sendShutdown();
				state = ConnectState.STATE_CLOSING;
				boolean bRet = waitForSignal(OPEN_TIMEOUT);
				if (!bRet) {
					DebugLog.getInstance().writeLog(LOG_FILE,
							"closeDevice waitfor timeout...");
				}
			}
			closeResource();
		}
	}

	@Override
	synchronized public void closeResource() {
		// Also runs when nothing is open; the thread teardown is skipped when no callback thread
		// exists.
		controller.close2();
		cancelTimeout();
		synchronized (lock) {
			deviceOpened = false;
			state = ConnectState.STATE_CLOSED;
			if (callbackThread != null) {
				callbackThread.quit();
				// When the caller is on the callback thread itself, the join is skipped, because
				// joining its own thread would wait the full CLOSE_TIMEOUT (10 s).
				if (callbackThread.getId() != Thread.currentThread().getId()) {
					try {
						callbackThread.join(CLOSE_TIMEOUT);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				callbackThread = null;
				callbackHandler = null;
			}
		}
	}

	synchronized public void releaseResource() {
		closeResource();
	}

	@Override
	synchronized public int openDevice(String deviceName,
			ExchangeCallback callback, WorkMode mode) {
		return openDeviceInternal(deviceName, null, callback,
				WorkMode.MODE_MASTERSLAVE);
	}

	@Override
	synchronized public int exchangeData(List data, long timeout) {
		// Reuses the callback set by the last open or exchange.
		return exchangeData(data, timeout, dataCallback);
	}

	synchronized public LogConfig getLogger() {
		return DebugLog.getInstance();
	}

	// 获取参数
	@Override
	synchronized public boolean calibrateCommParameter(String deviceName,
			CalibrateListener listener) {
		// Starts nothing: it stores the listener for the calibration callbacks and reports whether
		// the calibrator, opened in the constructor, is ready.
		if (listener == null)
			return false;
		calibrateListener = listener;
		return calibrator.isReady();
	}

	@Override
	synchronized public void stopCalibrate() {
		calibrator.close();
	}

	@Override
	synchronized public int openDevice(String deviceName) {
		return openDevcie(deviceName, null);
	}

	@Override
	public void onLevel(double level) {
		// Synchronizes on the instance, like the public methods, not on lock.
		synchronized (this) {
			if (calibrateListener != null) {
				calibrateListener.onProgress(level);
			}

		}
	}

	public void onCalibrateMessage(String message, AudioCommParam CommParam) {
		synchronized (this) {
			if (calibrateListener != null) {
				calibrateListener.onMessage(message);
			}

		}
	}

	public void onCalibrateStatus(int status, AudioCommParam CommParam) {
		synchronized (this) {
			if (calibrateListener != null) {
				// The calibrated parameters are cloned into a new audio-jack CommParameter before
				// they reach the listener.
				calibrateListener.onResult(status, new CommParameter(CommParam,
						ConnectionType.TYPE_AUDIOJACK));
			}

		}
	}

	@Override
	public void downLoad(String path, DownloadCallback callback) {

	}

	@Override
	public boolean isConnected() {
		// A connection here means only that the system reports a wired headset; nothing checks
		// which device is plugged in.
		if (context != null) {
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			return am.isWiredHeadsetOn();
		} else {
			return false;
		}
	}

	@Override
	public int openDeviceWithSetpin(String deviceName, String pin,
			ExchangeCallback callback) {
		return 0;
	}

	@Override
	public int openDeviceWithSetpin(String deviceName, String pin,
			ExchangeCallback callback, WorkMode mode) {
		return 0;
	}

	@Override
	public int openDevcie(String deviceName, CommParameter parameter) {
		return openDeviceInternal(deviceName, parameter, null,
				WorkMode.MODE_MASTERSLAVE);
	}

	public int openDevice(String deviceName, ExchangeCallback callback) {
		return openDeviceInternal(deviceName, null, callback,
				WorkMode.MODE_DUPLEX);
	}

	@Override
	public void breakOpenProcess() {

	}

	@Override
	public void onStatus(int result, Object data) {
		// data is cast to AudioCommParam, so the calibrator must pass that type.
		onCalibrateStatus(result, (AudioCommParam) data);
	}

	@Override
	public void onMessage(String info, Object data) {
		onCalibrateMessage(info, (AudioCommParam) data);
	}
}
