package com.landicorp.robert.comm.audio;

import android.content.Context;
import android.os.HandlerThread;

import com.landicorp.robert.comm.audio3.AudioCommParam;
import com.landicorp.robert.comm.control.CCommController;
import com.landicorp.robert.comm.control.CCommControllerEx;
import com.landicorp.robert.comm.control.DebugLog;
import com.landicorp.robert.comm.control.ListenCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * Searches for audio settings that work. For each audio source, receive baud and voltage entry,
 * it opens the controller at the first usable sample rate, opens the device, then exchanges random
 * test patterns. Listener callbacks run on a separate HandlerThread through ListenHandler.
 */
public class AudioCommAdapter extends CommAdapter implements ListenCallback {

	// /////////////////////////////////////////////////////////////////////////////////////
	// Field
	// /////////////////////////////////////////////////////////////////////////////////////
	// Variable
	protected CCommController controller = null;// the gate of below layer
												// 控制器，负责打开音频通道并收发数据。
	protected Context context = null;// the context to maintain audio
										// 上下文，用于控制声音的录制和播放硬件。
	protected CommCallback listener = null;// the gate of upper layer
											// 监听器，接收进度、提示和结果回调。
	protected CommAdaptThread workerThread = null;// 工作线程。
	protected ListenHandler handler = null;// listener callback handler
											// 把回调转发给监听器的Handler。
	private static final String LOG_FILE_NAME = "W-AudioCommAdapter.txt";
	protected HandlerThread handlerThread = null;// 监听的线程。
	protected Object stateLock = new Object();
	protected int lastErrorCode = 0;// 最后的错误代码。
	protected AudioCommParam parameter = new AudioCommParam();// 控制参数对象。
	/**
	 * Keyed by success rate, so parameter sets with equal rates share one entry.
	 */
	protected TreeMap rateParams = new TreeMap();// 按成功率记录的测试参数集合。
	protected static final short LARGE_BUFF_SIZE = 512;
	protected static final short BASE_RECV_BAUD = 3675;// Base receive baud for
														// protocol 4007.
														// 协议4007的基础接收波特率。
	protected List testPatterns = new ArrayList();// The test data list.
													// 测试数据集合。
	protected byte[] largePattern = new byte[LARGE_BUFF_SIZE];// 测试数据。
	protected byte[] mediumPattern = new byte[256];// 测试数据。
	protected byte[] smallPattern = new byte[128];// 测试数据。
	protected List sampleRates = new ArrayList();// Sample rate parameters list
													// 采样率参数集合。
	protected List recvBauds = new ArrayList();// Receive baud parameters
													// list 接收波特率参数集合。
	protected List voltages = new ArrayList();// Voltage parameters
											// list 电压参数集合。
	protected List spareList = new ArrayList();
	protected List audioSources = new ArrayList();// Audio source parameters list
													// 音频源参数集合。
	protected int progressBase = 0;// Progress already reached.
	protected int progressTotal = 0;// Total progress count.
	protected int progressStep = 0;// Progress covered by one parameter set.
	protected boolean interrupted = false;// 结束标志，表示整个协议过程已经结束。

	/**
	 * True only while a thread sits in waitForResponse. onParameter and onData drop replies that
	 * arrive while it is false.
	 */
	private boolean waiting = false;
	// object for notifier.
	private Object waitLock = new Object();
	// flag for receive the device parameter package.
	private boolean parameterReceived = false;
	// flag for receive the data package.
	private boolean dataReceived = false;
	private static final int FIXED_DELAY_MS = 3000;
	private static final int OPEN_DEVICE_EXTRA_MS = 3000 * 2;// extra wait
																// timeout for
																// openDevice.
	// flag for adding OPEN_DEVICE_EXTRA_MS when opening the device.
	private boolean extraWaitEnabled = true;

	// The following methods block the thread until the device replies, the
	// wait fails, or the process is stopped.

	// wait for device-sended data.
	protected boolean waitForResponse(long timeoutMs) {
		// Callers already hold waitLock; wait() releases it so callback threads can enter and set
		// the flags. The loop waits again after an InterruptedException or a wakeup that left
		// waiting set. The elapsed check runs first, so a reply landing after the deadline still
		// counts as a timeout.
		synchronized (waitLock) {
			waiting = true;
			long start = System.currentTimeMillis();
			do {
				try {
					waitLock.wait(timeoutMs);
					if (System.currentTimeMillis() - start >= timeoutMs) {
						waiting = false;
						return false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (waiting);
		}
		return true;
	}

	// notifiy waiter.
	protected void notifyWaiter() {
		synchronized (waitLock) {
			waiting = false;
			waitLock.notify();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// Method
	// /////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Initialize object.<br>
	 * 初始化方法
	 *
	 * @param controller
	 *            Controller.<br>
	 *            If <span style='color:red'>null</span>, an internal
	 *            {@link CCommControllerEx} is created.<br>
	 *            如果为null，将会创建一个内部对象。
	 *
	 * @param context
	 *            上下文，用于控制声音的录制和播放硬件。
	 * @throws IllegalArgumentException
	 *             If <span style='color:red'>context</span> is <span
	 *             style='font-weight:bold;color:green'>null</span>
	 */
	public AudioCommAdapter(CCommController controller, Context context) {
		this.controller = controller;
		this.context = context;

		if (this.context == null) {
			throw new IllegalArgumentException(
					"AudioCommAdapter : constructor arguments are invalid ; "
							+ "context = " + context);
		}

		if (this.controller == null) {
			this.controller = new CCommControllerEx();
		}

		initTestData();

	}

	// 初始化测试数据
	// Initialize test data.
	protected void initTestData() {
		// Run once per instance: only testPatterns is cleared, so another call would append
		// duplicate rates, bauds, voltages and sources. The clock seed makes patterns differ
		// between instances.
		Random randGen = new Random(System.currentTimeMillis());
		randGen.nextBytes(largePattern);
		randGen.nextBytes(mediumPattern);
		randGen.nextBytes(smallPattern);
		testPatterns.clear();
		testPatterns.add(largePattern);
		testPatterns.add(mediumPattern);
		testPatterns.add(smallPattern);
		// Order matters in every list: openController keeps the first rate that opens, and
		// searchParameters tries entries front to back.
		sampleRates.add(new Integer(44100));// priority must is first.
		sampleRates.add(new Integer(48000));
		sampleRates.add(new Integer(22050));
		sampleRates.add(new Integer(96000));
		sampleRates.add(new Integer(50000));
		sampleRates.add(new Integer(32000));
		sampleRates.add(new Integer(47250));
		sampleRates.add(new Integer(50400));
		recvBauds.add(new Integer(BASE_RECV_BAUD));// priority must is first.
		recvBauds.add(new Integer(BASE_RECV_BAUD / 2));
		recvBauds.add(new Integer(BASE_RECV_BAUD / 4));
		voltages.add(new Integer(1000));// priority must is first.
		voltages.add(new Integer(3300));
		voltages.add(new Integer(250));
		voltages.add(new Integer(60));
		voltages.add(new Integer(15));
		audioSources.add(new Integer(1));
		audioSources.add(new Integer(6));

		progressBase = 0;
		// 20 exchange attempts and 2 open steps per test pattern.
		progressStep = 22 * testPatterns.size();
		// With 3 patterns progressStep is 66, so total = 3 * 5 * 2 * 66 + 1 = 1981.
		progressTotal = recvBauds.size() * voltages.size()
				* audioSources.size() * progressStep + 1;

	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// Override of Adapter
	// /////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the listener unless the worker thread is running.<br>
	 * 设置监听器，工作线程运行中时不接收。
	 *
	 * @param listener
	 *            Listener.<br>
	 *            监听器，接收进度、提示和结果回调。
	 * @return
	 *         <span style='color:red'>true[允许接收新监听器]/false[不允许接收新监听器，工作线程运行中]
	 *         </span>
	 */
	@Override
	public synchronized boolean open(CommCallback listener) {

		// Refuses a new listener while the worker runs, so callbacks in flight keep the same
		// listener.
		if (workerThread != null && workerThread.isAlive()) {// thread alive.
																// 线程运行中。
			return false;
		} else {// no thread alive. 没有线程运行。
			this.listener = listener;
			return true;
		}
	}

	/**
	 * Starts the worker threads if the adapter is ready.<br>
	 * 如果已经备好，启动工作线程。
	 *
	 * @return
	 *         <span style='color:red'>true[已经启动]/false[未备好，控制器，监听或线程未就绪]
	 *         </span>
	 */
	@Override
	public synchronized boolean isReady() {
		if (listener == null) {
			return false;
		} else if (workerThread != null && workerThread.isAlive()) {
			return false;
		} else if (controller != null && context != null) {
			startThreads();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stops the worker threads.<br>
	 * 停止工作线程。
	 */
	@Override
	public synchronized void close() {
		stopThreads();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// Other Method
	// //////////////////////////////////////////////////////////////////////////////////////////////

	// 开启所有的线程。
	// Start all threads.
	protected synchronized void startThreads() {

		// Reset before any thread starts, so state from a previous stop or search does not carry
		// into the new run.
		interrupted = false;
		rateParams.clear();
		progressBase = 0;

		handlerThread = new HandlerThread(
				"Robert.AudioCommAdapter.CommAdaptListenHandlerThread");
		handlerThread.setDaemon(true);
		handlerThread.start();

		// Must exist before any search step runs, since they all post through handler.
		handler = new ListenHandler(this, handlerThread.getLooper());

		workerThread = new CommAdaptThread(this);
		workerThread.setDaemon(true);
		workerThread.start();

	}


	protected synchronized void stopThreads() {

		// Set interrupted first, then wake any blocked waitForResponse, so the waiter sees the
		// flag once it resumes.
		interrupted = true;

		notifyWaiter();

		if (handlerThread != null) {
			handlerThread.getLooper().quit();
			handlerThread = null;
		}

		if (workerThread != null) {
			// A worker calling this on itself skips the join, which would otherwise stall for the
			// full 20 seconds.
			if (Thread.currentThread().getId() != workerThread.getId()) {// Not
																			// current
																			// caller
				if (workerThread.isAlive()) {
					try {
						// The join runs while holding this adapter's lock, so
						// ListenHandler.handleMessage blocks until it ends.
						workerThread.join(20000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			workerThread = null;
		}

		if (rateParams != null)
			rateParams.clear();

	}

	// Opens the controller with the first sample rate that works.
	protected int openController(AudioCommParam parameter) {

		Integer sample;

		for (Iterator iter = sampleRates.iterator(); iter.hasNext();) {// 从前到后，第一个能打开的采样频率值将作为工作频率。
			sample = (Integer) iter.next();

			if (interrupted)// 是否终止。
				return -2;

			if (sample.intValue() / parameter.getSendBaud() < 4) {
				// Send rate is greater than 1/4 Sample rate.
				continue;
			}

			parameter.setPlaySampleFrequency(sample.intValue());
			parameter.setRecordSampleFrequency(sample.intValue());

			handler.sendInfo("Try open controller.", parameter.cloneParam());

			if (controller.open(parameter, context, this) == 0) {

				handler.sendInfo("Open controller success.",
						parameter.cloneParam());

				return 0;
			}
		}

		handler.sendInfo("Open controller failure.", parameter.cloneParam());

		return -1;
	}

	// reset flags.
	private void resetFlags() {
		this.parameterReceived = false;
		this.dataReceived = false;
		this.lastErrorCode = 0;
	}

	// Transfer time in ms for a frame of the given length.
	protected int computeDelay(int baudRate, int frameLength) {

		int ret = 0;

		// Example: frameLength 64 gives 74 * 11 + 46 = 860, and with baudRate 1000, 4000 * 860 /
		// 4000 = 860. Lengths up to 32767 stay below int overflow. A baudRate of 0 throws
		// ArithmeticException.
		ret = (frameLength + 2 + 8) * 11 + 167 - 121;
		ret = 4000 * ret;
		ret /= (4 * baudRate);

		return ret;
	}

	// compute time.
	protected int computeWaitTimeout(AudioCommParam parameter, int frameLength) {

		int ret = 0;

		short recvBaudRate = parameter.getRecvBaud();
		short sendBaudRate = parameter.getSendBaud();

		ret += computeDelay(sendBaudRate, frameLength);
		ret += computeDelay(sendBaudRate, 8);
		ret += computeDelay(recvBaudRate, frameLength);
		ret += computeDelay(recvBaudRate, 8);

		ret += FIXED_DELAY_MS;

		return ret;

	}

	// 尝试open操作,包含超时判定
	protected int tryOpenDevice(AudioCommParam param) {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "tryOpenDevice");

		int ret = 0;
		// The extra 6000 ms applies until searchParameters clears extraWaitEnabled after the first
		// successful device open.
		int parameterWaitTimeout = computeWaitTimeout(param, 64);
		if (extraWaitEnabled)
			parameterWaitTimeout += OPEN_DEVICE_EXTRA_MS;

		DebugLog.getInstance().writeLog(
				LOG_FILE_NAME,
				"Calc OpenDevice Wait Timeout = "
						+ String.valueOf(parameterWaitTimeout));

		synchronized (waitLock) {

			handler.sendInfo("Try open device.", param.cloneParam());

			if (controller.isOpen()) {

				if (interrupted) {
					DebugLog.getInstance().writeLog(LOG_FILE_NAME,
							"tryOpenDevice but Interrupted.");
					return -2;
				}
				resetFlags();
				DebugLog.getInstance().writeLog(LOG_FILE_NAME,
						"tryOpenDevice SendParameter.");
				// Mapping ERR_NO_DEVICE to -2 makes searchParameters stop instead of trying
				// further settings.
				if ((ret = controller.sendDeviceInfo()) != 0) {
					if (ret == CCommController.ERR_NO_DEVICE) {
						DebugLog.getInstance().writeLog(
								LOG_FILE_NAME,
								"tryOpenDevice SendParameter fail, because of NODEVICEDETECTED.");
						return -2;
					}
					DebugLog.getInstance().writeLog(LOG_FILE_NAME,
							"tryOpenDevice SendParameter fail...");
					return -1;
				} else {
					DebugLog.getInstance().writeLog(LOG_FILE_NAME,
							"tryOpenDevice wait result.");
					if (!this.waitForResponse(parameterWaitTimeout)) {
						DebugLog.getInstance().writeLog(LOG_FILE_NAME,
								"tryOpenDevice waitfor timeout...");
					}
					DebugLog.getInstance().writeLog(
							LOG_FILE_NAME,
							"tryOpenDevice wait result = "
									+ this.parameterReceived);
					if (this.parameterReceived) {// get parameters.
						handler.sendInfo("Open device success.",
								param.cloneParam());
						return 0;
					} else {
						handler.sendInfo("Open device failure.",
								param.cloneParam());
						return -1;
					}
				}
			} else {
				DebugLog.getInstance().writeLog(LOG_FILE_NAME,
						"tryOpenDevice is not opened...");
				return -1;
			}
		}
	}

	// 尝试传输数据，包含超时判定，包含异常判定
	// Try exchange data.
	protected int tryExchangeData(byte[] data, int timeoutMs) {

		int ret = 0;

		synchronized (waitLock) {

			if (controller.isOpen()) {

				if (interrupted) {
					// extend Adapter error.
					return -3000;
				}

				// Clears lastErrorCode, so an onError arriving between exchanges is discarded.
				resetFlags();

				if ((ret = controller.sendData(data)) != 0) {
					return ret;
				} else {

					if (!this.waitForResponse(timeoutMs)) {
						DebugLog.getInstance().writeLog(
								LOG_FILE_NAME,
								"tryExchangeData waitfor timeout..."
										+ timeoutMs);
						// extend Adapter error.
						return -3000;
					}

					if (this.dataReceived) {// get data success
						return 0;
					} else if (this.lastErrorCode != 0) {
						// get data error
						return this.lastErrorCode;
					}

					// extend Adapter error.
					return -3000;
				}
			} else {
				// extend Adapter error.
				return CCommController.ERR_NOT_OPEN;
			}
		}
	}

	// 尝试进行事务检测，包含检测事务本身与专项超时判定
	// if success return 0
	protected int tryExchangeDataTest(byte[] pattern, TestParam param) {

		int ret = 0;

		int timeoutMs = 0;

		int tries = 0;

		param.reset();

		timeoutMs = computeWaitTimeout(param.testData, pattern.length);
		DebugLog.getInstance()
				.writeLog(LOG_FILE_NAME, "Calc ExchangeData Wait Timeout = "
						+ String.valueOf(timeoutMs));

		do {

			ret = tryExchangeData(pattern, timeoutMs);

			tries++;

			handler.sendProgress(progressBase + tries, progressTotal);

			if (interrupted)
				return -2;

			switch (ret) {
			case CCommController.ERR_NO_DEVICE:
			case CCommController.ERR_AUDIO_FOCUS:
				return -2;// Here not interrupted.
			case 0:
				param.successCount++;
				break;
			}

			param.totalCount++;
			param.successRate = param.successCount / (double) param.totalCount;

			double bestCaseRate = (double) (20 - param.totalCount + param.successCount) / 20;
			double worstCaseRate = param.successCount / 20.0;

			if (param.successCount == 0 && param.totalCount >= 3) {
				// Failed.
				DebugLog.getInstance().writeLog(LOG_FILE_NAME,
						"tryExchangeDataTest : test continue failure");
				return -1;
			} else if (param.totalCount >= 10) {
				// SUCCESS_RATE_THRESHOLD is 0.90f widened to a double just under 0.9, so exactly
				// 18 of 20 passes.
				if (worstCaseRate >= TestParam.SUCCESS_RATE_THRESHOLD) {
					// Succeed.
					DebugLog.getInstance().writeLog(
							LOG_FILE_NAME,
							"tryExchangeDataTest : test success early and new param = "
									+ param.toString());
					rateParams.put(param.successRate, param.copy());
					return 0;
				} else {
					if (bestCaseRate < TestParam.SUCCESS_RATE_THRESHOLD) {

						TestParam old = (TestParam) rateParams
								.get(param.successRate);

						if (old != null) {

							// For an equal success rate, the entry with more tries wins.
							if (old.totalCount < param.totalCount) {// compare test
															// count,previous
															// 比较测试次数,之前的没这次多

								rateParams.put(param.successRate, param.copy());

								DebugLog.getInstance().writeLog(
										LOG_FILE_NAME,
										"tryExchangeDataTest : fail but higher rate param = "
												+ param.toString());

							}
						} else {

							rateParams.put(param.successRate, param.copy());

							DebugLog.getInstance().writeLog(
									LOG_FILE_NAME,
									"tryExchangeDataTest : fail but first rate param  = "
											+ param.toString());

						}

						DebugLog.getInstance().writeLog(
								LOG_FILE_NAME,
								"tryExchangeDataTest : test fail and new param = "
										+ param.toString());

						return -1;
					}
				}
			}
		} while (param.totalCount < 20);

		rateParams.put(param.successRate, param.copy());

		if (param.successRate >= TestParam.SUCCESS_RATE_THRESHOLD) {
			DebugLog.getInstance()
					.writeLog(
							LOG_FILE_NAME,
							"tryExchangeDataTest : test max count for success and new param = "
									+ param.toString());
			return 0;
		} else {
			DebugLog.getInstance()
					.writeLog(
							LOG_FILE_NAME,
							"tryExchangeDataTest : test mac count for failure and new param = "
									+ param.toString());
			return -1;
		}
	}

	// if success return 0
	protected int tryExchangeDataOverallTest(AudioCommParam param) {

		int ret = 0;
		TestParam testParam = new TestParam(this);

		for (Iterator iter = testPatterns.iterator(); iter.hasNext();) {
			byte[] pattern = (byte[]) iter.next();

			param.setFrameLength((short) pattern.length);

			testParam.testData = param;

			handler.sendInfo("Try test exchange data.", param.cloneParam());

			// Try exchanging data with this test pattern.
			// 使用该测试数据尝试交换数据。
			ret = tryExchangeDataTest(pattern, testParam);

			// Progress jumps to base + 20 after each pattern, however many tries were made.
			handler.sendProgress(progressBase + 20, progressTotal);

			switch (ret) {
			case 0:
				handler.sendInfo("Test exchange data success,"
						+ testParam.toString(), testParam.testData
						.cloneParam());
				return ret;
			case -1:
				handler.sendInfo("Test exchange data fail,"
						+ testParam.toString(), testParam.testData
						.cloneParam());
				break;
			case -2:
				handler.sendInfo("Test exchange data interrupted,"
						+ testParam.toString(), testParam.testData
						.cloneParam());
				return ret;
			default:
				DebugLog.getInstance().writeLog(
						LOG_FILE_NAME,
						"tryExchangeDataOverallTest : tryExchangeDataTest return value error : "
								+ ret);
				break;
			}
		}

		return ret;
	}

	// Step1 : Try open driver.
	// Step2 : Try do device communication.
	protected int searchParameters() {

		int ret = -1;
		Integer recvBaud;
		Integer voltage;
		Integer audioSource;
		extraWaitEnabled = true;

		for (Iterator iter = audioSources.iterator(); iter.hasNext();) {
			audioSource = (Integer) iter.next();

			for (Iterator iter1 = recvBauds.iterator(); iter1.hasNext();) {
				recvBaud = (Integer) iter1.next();
				for (Iterator iter2 = voltages.iterator(); iter2.hasNext();) {
					voltage = (Integer) iter2.next();
					parameter.setAudioSource(audioSource.intValue());
					parameter.setRecvBaud(recvBaud.shortValue());
					parameter.setVoltage(voltage.shortValue());

					int step = 0;

					ret = openController(parameter);

					step++;
					handler.sendProgress(progressBase + step, progressTotal);

					if (ret == 0) {

						ret = tryOpenDevice(parameter);

						step++;
						handler.sendProgress(progressBase + step, progressTotal);

						if (ret == 0) {
							extraWaitEnabled = false;

							ret = tryExchangeDataOverallTest(parameter);

							if (ret == 0)
								return ret;
						}
					}

					progressBase += progressStep;
					handler.sendProgress(progressBase, progressTotal);

					if (-2 == ret)// If interrupted then return.
						return ret;

				}
			}
		}

		return ret;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// Interface ComCallBack Method
	// /////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onParameter(byte[] parameter) {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "onParameter");
		synchronized (this.waitLock) {

			if (this.waiting) {

				this.parameterReceived = true;

				notifyWaiter();
				DebugLog.getInstance().writeLog(LOG_FILE_NAME,
						"onParameter len = " + parameter.length);
			}
		}
	}

	@Override
	public void onData(byte[] data) {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "onData");
		synchronized (this.waitLock) {

			if (this.waiting) {

				this.dataReceived = true;

				notifyWaiter();
				DebugLog.getInstance().writeLog(LOG_FILE_NAME,
						"onData len = " + data.length);
			}
		}
	}

	@Override
	public void onCancel(byte[] data) {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "onCancel");

	}

	@Override
	public void onShutDown(byte[] data) {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "onShutdown");

	}

	@Override
	public void onMessage(byte[] msg) {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "onMessage");

	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "onError");

		synchronized (waitLock) {
			this.lastErrorCode = errorCode;
			notifyWaiter();
			DebugLog.getInstance().writeLog(LOG_FILE_NAME,
					"onError - code = " + errorCode + " " + errorMessage);
		}

	}

	@Override
	public void onDevicePlugged() {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "onDevicePlugged");

	}

	@Override
	public void onDeviceUnplugged() {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "onDeviceUnplugged");

	}

	@Override
	public void onSend(byte type) {
		DebugLog.getInstance().writeLog(LOG_FILE_NAME, "onSend type = " + type);

	}

}
