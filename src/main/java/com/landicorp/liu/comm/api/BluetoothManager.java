package com.landicorp.liu.comm.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.robert.comm.api.CommManager;
import com.landicorp.robert.comm.api.DeviceSearchListener;
import com.landicorp.robert.comm.api.ExchangeCallback;
import com.landicorp.robert.comm.api.WorkMode;
import com.landicorp.robert.comm.api.CalibrateListener;
import com.landicorp.robert.comm.util.ConvertUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only one instance exists per process: the constructor is private and getInstance(Context)
 * creates it on first use. Most fields below are shared between the caller's thread, the
 * connection, reader and looper threads, the Timer threads and the broadcast receivers. Their
 * hand-offs are ordered by the ConditionVariables, locks and handler messages declared here.
 */
public class BluetoothManager extends CommManager{
	/**
	 * Static and shared by every path that registers receivers or reads and writes the saved
	 * parameter file. getInstance replaces it when called with a different Context. It first
	 * unregisters the ACL receiver from the old Context, because a receiver has to be unregistered
	 * from the Context it was registered on.
	 */
	static Context mContext;
	private static BluetoothManager mBtCommManager;
	private static final String DEBUG_TAG = "BluetoothCommManager";
	private BluetoothAdapter mBtAdapter;
	/**
	 * Guards the open, exchange, cancel and close methods. Each of them takes the lock first and
	 * releases it on every return path. downloadSendData and closeDevice(true) release it before
	 * their long waits, so other callers are not stalled behind them.
	 */
	Lock mSendingLock = null;
	/**
	 * Created afresh by every open and set to null by every close. SetupConnectionThread.cancel
	 * tries to take it for at most one second before closing its socket, and closes the socket
	 * even when the lock was not obtained.
	 */
	Lock msocketLock = null;
	/**
	 * True only between a successful open and the next close. Exchange and cancel methods return
	 * -2 while it is false, open methods return 0 at once while it is true, and close methods do
	 * nothing while it is false.
	 */
	boolean mOpenState = false;
	private static String libManagerVersion="BT_Raw_V1.1.1.0522";	
	/**
	 * Busy flag for a transfer; an exchange started while it is true returns -1. The non-blocking
	 * exchangeData overloads clear it before they return, while downloadSendData leaves it set
	 * until the unpack handler sees a reply or the ack timer fires. cancelExchange and the reset
	 * methods also clear it.
	 */
	private boolean mSendingState = false;
	private boolean mTimeoutAvailable = false;
	boolean mSetupConnectionSuccess = false;
	/**
	 * Wakes an open method once SetupConnectionThread has finished, whether it connected or gave
	 * up; mSetupConnectionSuccess is written just before the wake-up and tells which. An open also
	 * opens it directly when createBond returns false, so its own wait returns at once.
	 */
	ConditionVariable mSetupConnectionCondition = null;
	/**
	 * Created by each user-facing open and opened by the pairing receiver once the bond state
	 * leaves BOND_BONDING. The opener sets it to null after its 40 s wait, so bond broadcasts that
	 * arrive later find null and are ignored.
	 */
	ConditionVariable mSetupBondCondition = null;
	/**
	 * Static because the static ACL receiver opens it. Close paths wait on it for up to 3 s after
	 * closing the socket and then close it again, so that the next close waits for a new
	 * disconnect broadcast.
	 */
	static ConditionVariable mCloseDeviceCondition = new ConditionVariable();
	/**
	 * closeDevice(true) blocks on it with no time limit after sending its shutdown message.
	 * WaitAckTimeoutTask opens it when the ack timer fires while the device state is
	 * STATE_CLOSING.
	 */
	ConditionVariable mShutDownCondition = null;
	private int mCancelCount = 0;
	private int mShutDownCount = 0;
	/**
	 * Delay before WaitAckTimeoutTask runs. resetSendVar and resetOpenVar restore the default,
	 * downloadSendData derives it from the data length, and closeDevice(true) sets it to 1000 ms.
	 */
	private long mAckTimeout = 1000;
	/**
	 * Delay before WaitDataTimeoutTask runs. The non-blocking exchangeData overloads use the
	 * caller's timeout as given, and downloadSendData uses the larger of that timeout and
	 * mAckTimeout.
	 */
	private long mDataTimeout = 5000;
	/**
	 * Receives onDataSent for each unpacked packet and onError when the data timer fires. The
	 * opens that take a callback set it, and so does exchangeData(List, long, ExchangeCallback);
	 * openDevice(String) keeps whatever was set before.
	 */
	ExchangeCallback mCallback = null;
	/**
	 * Service record UUID passed to the UUID-based socket creation calls, which are methods 1 and
	 * 3 and the default case.
	 */
	final static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Action of the pairing-request broadcast. Opens register it in one filter together with
	 * ACTION_BOND_STATE_CHANGED.
	 */
	private static final String PAIRING_REQUEST= "android.bluetooth.device.action.PAIRING_REQUEST";
	/**
	 * Looper thread that runs bluetoothPairingRequest during an open. Each open starts a new one
	 * and quits it once its connection wait has ended or pairing has failed.
	 */
	private HandlerThread broadcastThread = null;
	private Handler broadcastHandler = null;
	private static final String CONNECT_STATE_REQUEST = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
	/**
	 * Looper thread that runs bluetoothConnectStateRequest. An open that registers the receiver
	 * quits any earlier thread of this kind and starts a new one.
	 */
	private HandlerThread broadcastThreadConnect = null;
	private Handler broadcastHandlerConnect = null;
	/**
	 * Records whether bluetoothConnectStateRequest is registered on mContext. Opens register the
	 * receiver only while this is false. Close paths, and getInstance when the Context changes,
	 * unregister it and clear the flag. It is static like the receiver itself, so it carries over
	 * from one open to the next.
	 */
	private static boolean ConnectStateReceiverRegistered = false;
	/**
	 * Set by each open and cleared by the thread itself once it finishes, or by the cancel paths.
	 * Close paths call cancel on it only while the field is non-null.
	 */
	SetupConnectionThread mSetupConnectionThread;
	CtrlThread mCtrlThread = null;
	/**
	 * Static handler created inside CtrlThread.run, so it stays null until that thread has
	 * prepared its looper. Close paths quit its looper and set it to null.
	 */
	static Handler mCtrlHandler = null;
	UnpackDataThread mUnpackDataThread = null;
	/**
	 * Assigned inside UnpackDataThread.run. ExchangeThread discards what it reads while this is
	 * still null.
	 */
	Handler mUnpackDataHandler = null;
	private CallbackThread mCallbackThread = null;
	Handler mCallbackHandler = null;
	/**
	 * Owns the connected socket once SetupConnectionThread has succeeded. exchangeData writes
	 * through its socket, and close paths call cancel on it to close that socket.
	 */
	ExchangeThread mExchangeThread;
	private int repeatCount = 0;
	private int repeatCount_wrongACK = 0;
	/**
	 * downloadSendData blocks on it after sending. It is opened by the unpack handler on a reply
	 * in master-slave mode, by WaitDataTimeoutTask in master-slave mode and by every close path,
	 * so a close always releases a blocked sender.
	 */
	ConditionVariable mSendFrameBlockConditione = null;
	private final static int REPEAT_TIMES_MAX = 3;
	/**
	 * Last message built for sending. Every exchange and cancelExchange build a new one.
	 */
	private CommData commdata = null;
	private int mRcvDataFrameNumNow = 75536;
	private int mRcvDataFrameNumLast = 75536;
	/**
	 * Pin offered during pairing while needSetpin is true; the pin-setting opens overwrite it.
	 * When needSetpin is false, the pairing receiver uses its own literal instead of this field.
	 */
	String pinCode = "0000";
	/**
	 * Raised by the pin-setting opens and cleared by every close path, so a plain open that
	 * follows a pin open offers the default pin again.
	 */
	boolean needSetpin = false;
	boolean defaultNeedSetpin = false;
	/**
	 * Address passed to the last open. The pairing receiver answers requests only for this device,
	 * and the background reconnect reopens it.
	 */
	private String address = null;
	private boolean reconnected = false;
	private int reconnectSendRepeatCount = 0;
	/**
	 * Read by the reconnect thread that exchangeData starts: when it is true, the link is not
	 * rebuilt. Every close path sets it, and every open, the reconnect open included, resets it to
	 * false partway through.
	 */
	boolean userCloseDevice = false;
	/**
	 * Static flag raised by the user-facing close paths and by closeResourceInner, and cleared by
	 * every open.
	 */
	static boolean closeDevice = false;
	/**
	 * Timer for WaitAckTimeoutTask. It is cancelled and replaced each time an ack timeout is
	 * armed, so at most one is pending.
	 */
	Timer mWaitAckTimeoutTimer = null;
	/**
	 * Timer for WaitDataTimeoutTask. It is handled the same way, and a master-slave reply cancels
	 * it.
	 */
	Timer mWaitDataTimeoutTimer = null;
	private long mTransferTimeStart = 0;
	/**
	 * Chooses how replies and data timeouts are handled. MODE_MASTERSLAVE makes each exchange a
	 * request that a single reply ends, and MODE_DUPLEX only forwards data. After a user-facing
	 * close it is -1, and then the unpack handler and WaitDataTimeoutTask only log.
	 */
	int commMode = -1;
	private final int MODE_MASTERSLAVE = 0;
	private final int MODE_DUPLEX = 1;
	/**
	 * True from the start of an exchange until a master-slave reply arrives, a duplex data timeout
	 * fires or the device is closed.
	 */
	boolean isExchanging = false;
	/**
	 * Raised by WaitDataTimeoutTask and cleared by exchanges, opens and closes.
	 */
	boolean isDataTimeout = false;
	/**
	 * True only while openDeviceForReconnect is connecting. SetupConnectionThread then runs only
	 * its first phase with the configured method and skips the method 1 and method 3 fallbacks.
	 */
	boolean isreconnectOpen = false;
	/**
	 * Remote device of the last user-facing open; the reconnect open does not update it.
	 */
	BluetoothDevice btDevice = null;
	int creabBondCount = 0;
	/**
	 * Timer that ends a search after the caller's timeout. Every open and every user-facing close
	 * cancels it, so opening a device also drops a pending scan timeout.
	 */
	private Timer mScanTimeoutTimer = null;
	public static final int MESSAGE_READ = 2;
	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;
	private static final byte ETB = 0x17;
	public static final int FRAME_STX_ERROR = -1;
	public static final int FRAME_LENGTH_ERROR = -2;
	public static final int FRAME_TYPE_ERROR = -3;
	public static final int FRAME_LRC_ERROR = -4;
	public static final int FRAME_ETX_ERROR = -5;
	
	public static final int FRAME_IGNORE_ERROR = -11;
	public static final int FRAME_NUMBER_ERROR = -12;
	public static final int FRAME_PROTOCOL_ERROR = -13;
	public static final int FRAME_DATA_ERROR = -14;
	public static final int FRAME_NOT_OVER = 1;
	public static final int FRAME_REPEAT = 11;
	public static final int FRAME_SUB = 12;
	/**
	 * State of the incoming frame parser. It is reset to STX, together with the lists, commFrame
	 * and calcLRC, under unpackObjectLock_data at every open.
	 */
	private BluetoothManager.FrameState curUnpackState = FrameState.STX;
	private ArrayList rawDataList = new ArrayList();
	private ArrayList dataList = new ArrayList();
	private CommFrame commFrame = null;
	private byte calcLRC = 0;
	private Object unpackObjectLock = new Object();
	/**
	 * Held by the unpack handler while it handles a message and by the opens while they reset the
	 * parser state, so a reset never interleaves with a message being handled.
	 */
	private Object unpackObjectLock_data = new Object();
	private Object socketObjectLock = new Object();
	/**
	 * When true, each exchange cancels any running data timer and arms a new one.
	 */
	private boolean needWaitDataTimeout = true;
	/**
	 * Raised by breakOpenProcess and cleared at the start of each user-facing open.
	 * SetupConnectionThread checks it only between connect attempts, and the opens check it again
	 * after a successful connect and then take the new link down.
	 */
	boolean isBreakOpenProcess = false;
	boolean pairing = false;
	/**
	 * Gates the two static diagnostic getters below; when it is false they return -1.
	 */
	private static boolean istest = true;
	/**
	 * Socket creation method, 1 to 3, that made the last successful connection; it is 0 until one
	 * succeeds.
	 */
	static int RfCommMethodNum = 0;
	/**
	 * Copy of needPair from the parameters loaded by the last SetupConnectionThread.
	 */
	static int needPairReturn = 0;

	/**
	 * One of the STATE_ constants below. Opens, closes, the exchanges and the two reset methods
	 * change it, and WaitAckTimeoutTask reads it to detect a shutdown in progress.
	 */
	private int mDeviceState;
	int mDeviceState_temp = -1;
	private static final int STATE_DISCONNECT = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_SENDING = 3;
	private static final int STATE_RECVING = 4;
	private static final int STATE_CANCEL = 5;
	private static final int STATE_CLOSING = 6;

	
	public static final int ON_RECEIVE = 1;
	DeviceSearchListener sDeviceSearchListener = null;
	/**
	 * Devices already reported in the current search, keyed by address, so repeated ACTION_FOUND
	 * broadcasts for one device reach the listener only once. startDiscovery makes a new map each
	 * time.
	 */
	Map sBtDevMap = null;
	/**
	 * Search state. startDiscovery, stopDiscovery and the discovery receiver set NOTSTART,
	 * BLUEZ_DISCOVERYSTARTED and BLUEZ_DISCOVERYFINISHED.
	 */
	enum BluezSearchDeviceState {
		NOTSTART,
		BLUEZ_DEVICECONNECTED,
		BLUEZ_DEVICEDISCONNECTED,
		BLUEZ_DEVICEDISAPPEAR,
		BLUEZ_DISCOVERYFINISHED,
		BLUEZ_DISCOVERYSTARTED
	}

	/**
	 * Set by sBluezStateReceiver when the adapter reports STATE_ON. It is read after the 10 s wait
	 * to tell success apart from a timeout.
	 */
	boolean sOpenBluetoothSuccess = false;
	ConditionVariable sOpenBluetoothCondition = null;
	Context sSearchDeviceContext = null;
	/**
	 * Any value other than NOTSTART means the receivers of an earlier search may still be
	 * registered, so startDiscovery unregisters them first.
	 */
	BluezSearchDeviceState sSearchState = BluezSearchDeviceState.NOTSTART;
	static boolean sReceiverRegistered = false;
	
	/**
	 * Static flag cleared by every open. While it is true, SetupConnectionThread.cancel closes the
	 * socket without taking msocketLock.
	 */
	static boolean readBlockFlag = false;
	/**
	 * Raised when an open stops waiting for SetupConnectionThread without success. The thread
	 * checks it at three points between its phases and then returns without signalling, so it
	 * cannot wake a later wait on the shared condition.
	 */
	boolean openFailedReturned = false;
	/**
	 * True when the device was already bonded at open time. With needPair 1 and sleepTime 1000, it
	 * shortens the wait before the first connect from 3 s to 1 s.
	 */
	boolean bondedLastTime = false;

	/**
	 * Default adapter, fetched once by the constructor. startDiscovery returns -1 while it is
	 * null.
	 */
	BluetoothAdapter mBluetoothAdapter = null;		
	private static final int MSGWHAT_BLUETOOTHADAPTER = 1;
	/**
	 * Handler bound to the main looper. The constructor uses it to fetch the default adapter on
	 * the main thread when it runs on another thread.
	 */
	private bluetoothAdapterHandler btaHandler = new bluetoothAdapterHandler(Looper.getMainLooper());
	/**
	 * Monitor the constructor waits on until bluetoothAdapterHandler has stored the adapter.
	 */
	Object btaObjectLock = new Object();


	/**
	 * Starts a device search and returns at once. Results arrive through sReceiver, and the search
	 * ends when discovery finishes or when ScanTimeoutTask calls stopDiscovery after timeout ms.
	 * Returns 0 once discovery has started, -1 with no adapter, -2 when the adapter could not be
	 * switched on within 10 s, and -3 when startDiscovery was refused. The method is synchronized
	 * with stopDiscovery, so a timeout that fires meanwhile waits until this setup is done.
	 */
	public synchronized int startDiscovery( DeviceSearchListener l, long timeout,
			Context context) {
		
		// A previous search may still have sReceiver registered. It is unregistered here so the
		// registrations below do not stack on top of it.
		if(sSearchState != BluezSearchDeviceState.NOTSTART)
		{
			sSearchState = BluezSearchDeviceState.NOTSTART;
			if (sSearchDeviceContext == null) {
				Log.e(DEBUG_TAG,"startDiscovery()-1-sSearchDeviceContext==null");
			}else{
				try {
					sSearchDeviceContext.unregisterReceiver(sReceiver);
					sReceiverRegistered  = false;
				} catch (IllegalArgumentException e) {
					Log.d(DEBUG_TAG, "Receiver not registered--2--");
				}	
			}		
		}
		sSearchDeviceContext = context;
		sDeviceSearchListener = l;
		// A new map for each search, so a device found in an earlier search is reported again.
		sBtDevMap = new HashMap();
		if (mBluetoothAdapter == null)
			return -1;
		if (!mBluetoothAdapter.isEnabled()) {
			Log.e(DEBUG_TAG,"Bluetooth is not open,opening now!");
			// The state receiver runs on its own HandlerThread. That way the STATE_ON broadcast
			// can be delivered while this thread is blocked on sOpenBluetoothCondition, even when
			// the caller is the main thread that would otherwise receive it.
			HandlerThread BTHandlerThread=new HandlerThread("BluetoothOPThread");
			BTHandlerThread.start();
			Handler bluetoothhandler=new Handler(BTHandlerThread.getLooper());
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			sOpenBluetoothSuccess = false;
			sSearchDeviceContext.registerReceiver(sBluezStateReceiver,
					new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, bluetoothhandler);
			
			// enable() only asks for the change. A false result means the request itself was
			// refused, so the wait is skipped and -2 returned.
			if (!mBluetoothAdapter.enable())
			{
				Log.e(DEBUG_TAG,"Bluetooth is opening failed !");
				sSearchDeviceContext.unregisterReceiver(sBluezStateReceiver);
				BTHandlerThread.quit();
				return -2;
			}
			// Waits at most 10000 ms for STATE_ON. Closing the condition afterwards re-arms it, so
			// the next enable wait blocks again instead of passing straight through.
			sOpenBluetoothCondition.block(10000);
			sOpenBluetoothCondition.close();
			BTHandlerThread.quit();
			sSearchDeviceContext.unregisterReceiver(sBluezStateReceiver);
			// A flag that is still false means the 10 s wait ran out without STATE_ON.
			if (sOpenBluetoothSuccess == false) {
				return -2;
			}
		}

		// A discovery that is already running is cancelled so that startDiscovery below begins a
		// new one.
		if(mBluetoothAdapter.isDiscovering())
		{
			Log.e(DEBUG_TAG,"startDiscovery()--is discovering, cancelDisCovery");
			mBluetoothAdapter.cancelDiscovery();
		}

		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// that case is only logged.
		try {
			sSearchDeviceContext.unregisterReceiver(sReceiver);
			sReceiverRegistered  = false;
		} catch (IllegalArgumentException e) {
			Log.d(DEBUG_TAG, "Receiver not registered--3--");
		}		

		// sReceiver is registered three times with one action each, and one unregisterReceiver
		// call later removes all three.
		sSearchDeviceContext.registerReceiver(sReceiver, new IntentFilter(
				BluetoothDevice.ACTION_FOUND));
		
		sSearchDeviceContext.registerReceiver(sReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		
		sSearchDeviceContext.registerReceiver(sReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		
		sReceiverRegistered = true;
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.d(DEBUG_TAG, "Scanning timeout=" + timeout);
		// An earlier scan timer is cancelled so that its timeout cannot stop this new search
		// early.
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--1");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		mScanTimeoutTimer = new Timer();
		// timeout is a delay in milliseconds, and Timer.schedule rejects a negative value with
		// IllegalArgumentException. Example: a timeout of 12000 calls stopDiscovery about 12 s
		// after this line.
		mScanTimeoutTimer.schedule(new ScanTimeoutTask(), timeout);
		// If discovery is refused, the receivers are dropped and -3 is returned, with sSearchState
		// left at NOTSTART.
		if (!mBluetoothAdapter.startDiscovery())
		{
			Log.e(DEBUG_TAG,"mBluetoothAdapter.startDiscovery() failed");
			if (sSearchDeviceContext == null) {
				Log.e(DEBUG_TAG,"startDiscovery()-2-sSearchDeviceContext==null");
			}else{
				try {
					sSearchDeviceContext.unregisterReceiver(sReceiver);
					sReceiverRegistered  = false;
				} catch (IllegalArgumentException e) {
					Log.d(DEBUG_TAG, "Receiver not registered--4--");
				}	
			}
			
			return -3;
		}
		// Marks the search as running so that stopDiscovery and the next startDiscovery know there
		// is something to clean up.
		sSearchState = BluezSearchDeviceState.BLUEZ_DISCOVERYSTARTED;
		return 0;
	}

	/**
	 * Ends a search by cancelling an active discovery, resetting sSearchState and unregistering
	 * sReceiver. It returns at once when no search was started, so repeated calls, or a timeout
	 * after a manual stop, do nothing. The scan timer is not cancelled here.
	 */
	public synchronized void stopDiscovery() {
		Log.d(DEBUG_TAG, "stopDiscovery()--begin--");
		if (sSearchState == BluezSearchDeviceState.NOTSTART) {
			return;
		}

		
		if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) 
		{
			Log.e(DEBUG_TAG,"stopDiscovery()--is discovering, cancelDisCovery");
			mBluetoothAdapter.cancelDiscovery();
		}

		sSearchState = BluezSearchDeviceState.NOTSTART;
		
		if (sSearchDeviceContext == null) {
			Log.e(DEBUG_TAG,"stopDiscovery()--sSearchDeviceContext==null");
		}else{
			try {
				sSearchDeviceContext.unregisterReceiver(sReceiver);
				sReceiverRegistered  = false;
			} catch (IllegalArgumentException e) {
				Log.d(DEBUG_TAG, "Receiver not registered--5--");
			}	
		}
	}
	

 
	/**
	 * Handles the three discovery broadcasts registered by startDiscovery. It was registered
	 * without a handler, so it runs on the main thread of the registering Context. It stays
	 * registered after ACTION_DISCOVERY_FINISHED until stopDiscovery or the next startDiscovery
	 * removes it.
	 */
	final BroadcastReceiver sReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Devices are de-duplicated by address. Only the first sighting of an address
				// creates a BluetoothDevices wrapper and reaches onDeviceFound.
				if (device != null && !sBtDevMap.containsKey(device.getAddress())) {
					sBtDevMap.put(device.getAddress(), device);
					BluetoothDevices devices = new BluetoothDevices(device);
					if (sDeviceSearchListener != null)
						sDeviceSearchListener.onDeviceFound(devices);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {  
				Log.d(DEBUG_TAG, "bluez device search started");
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				Log.d(DEBUG_TAG, "bluez device search finished");
				// Setting BLUEZ_DISCOVERYFINISHED rather than NOTSTART keeps stopDiscovery willing
				// to unregister this receiver afterwards.
				sSearchState = BluezSearchDeviceState.BLUEZ_DISCOVERYFINISHED;
				if (sDeviceSearchListener != null)
					sDeviceSearchListener.onSearchFinished();
			}
		}
	};

	/**
	 * Opens sOpenBluetoothCondition when ACTION_STATE_CHANGED arrives and the adapter now reports
	 * STATE_ON. Other transitions, such as STATE_TURNING_ON, are ignored, so the waiter keeps
	 * blocking until STATE_ON or the end of its 10 s limit.
	 */
	private final BroadcastReceiver sBluezStateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					sOpenBluetoothSuccess = true;
					sOpenBluetoothCondition.open();
				}
			}
		}
	};

	/**
	 * Static receiver for ACTION_ACL_DISCONNECTED, run on broadcastThreadConnect. It does not
	 * check which device disconnected: any ACL disconnect opens mCloseDeviceCondition and ends a
	 * close path's 3 s wait early.
	 */
	private static BroadcastReceiver bluetoothConnectStateRequest = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
			{
				Log.d(DEBUG_TAG, "get ACL_DISCONNECTED broadcast");
				mCloseDeviceCondition.open();
			}
		}
	};

/**
 * Connects to one remote device in the background for an open method. The constructor picks the
 * first socket creation method from the saved or bundled parameters, and run tries it, then the
 * fallbacks. The outcome is reported through mSetupConnectionSuccess and
 * mSetupConnectionCondition. Each open makes a new instance, which on success hands its socket to
 * a new ExchangeThread.
 */
class SetupConnectionThread extends Thread
{

  /**
   * The enclosing manager; every shared flag and field is read and written through it.
   */
  final BluetoothManager bluetoothManager;
  private BluetoothSocket mmSocket;
  private final BluetoothDevice btdevice;
  /**
   * Each flag becomes 1 once its creation method has been used for a socket. The fallback phases
   * in run skip a method whose flag is set, and on success the first set flag, in the order 1, 2,
   * 3, decides RfCommMethodNum.
   */
  private int RfCommMethodFlag1;
  private int RfCommMethodFlag2;
  private int RfCommMethodFlag3;


  /**
   * Loads rfCommMethod, sleepTime and needPair into the manager, taking the saved file first and
   * the bundled table otherwise, adjusts the method and creates the first socket. A creation
   * exception leaves mmSocket null, and run then goes straight on to the fallbacks.
   */
  public SetupConnectionThread(BluetoothDevice bluetoothdevice)
  {
    super();
    BluetoothManager bluetoothmanager = BluetoothManager.this;
    this.bluetoothManager = bluetoothmanager;

    BluetoothCommParam blueloadpar = null;
    BluetoothSocket socket = null;
    this.btdevice = bluetoothdevice;
    this.RfCommMethodFlag1 = 0;
    this.RfCommMethodFlag2 = 0;
    this.RfCommMethodFlag3 = 0;

    // The saved file holds the method and wait that last connected, because run saves them after
    // each success, so it takes precedence over the bundled table.
    blueloadpar = bluetoothmanager.loadBluetoothCommParameterFromFileSystem(BluetoothManager.mContext);
    if (blueloadpar == null)
    {
      Log.d("BluetoothCommManager", "load par from FileSystem failed, load it from base table");
      bluetoothmanager.rfCommMethod = bluetoothmanager.mBluetoothCommParameter.XCP_getRfCommMethod();
      bluetoothmanager.sleepTime = bluetoothmanager.mBluetoothCommParameter.XCP_getSleepTime();
      bluetoothmanager.needPair = bluetoothmanager.mBluetoothCommParameter.XCP_getNeedPair();

      Log.d("BluetoothCommManager", "phone model=" + Build.MODEL + ",RfCommMethod=" + bluetoothmanager.rfCommMethod + ",sleepTime=" + bluetoothmanager.sleepTime + ",needPair=" + bluetoothmanager.needPair);

      // needPair is published here, so the open method that just built this thread reads the newly
      // loaded value when it decides whether to bond.
      BluetoothManager.needPairReturn = bluetoothmanager.needPair;
    }
    else
    {
      Log.d("BluetoothCommManager", "load par from FileSystem successful");
      bluetoothmanager.rfCommMethod = blueloadpar.XCP_getRfCommMethod();
      bluetoothmanager.sleepTime = blueloadpar.XCP_getSleepTime();
      bluetoothmanager.needPair = blueloadpar.XCP_getNeedPair();

      Log.d("BluetoothCommManager", "phone model=" + Build.MODEL + ",RfCommMethod=" + bluetoothmanager.rfCommMethod + ",sleepTime=" + bluetoothmanager.sleepTime + ",needPair=" + bluetoothmanager.needPair);

      BluetoothManager.needPairReturn = bluetoothmanager.needPair;
    }
    Log.d("BluetoothCommManager", "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);

    // Below API level 10 only method 3 is used; the method 1 fallback in run also requires level
    // 10 or above.
    if (Build.VERSION.SDK_INT < 10) {
      Log.d("BluetoothCommManager", "Build.VERSION.SDK_INT<10,use RfCommMethod 3");
      bluetoothmanager.rfCommMethod = 3;
    }

    // A value of 2 from either source becomes 3, so the first socket then comes from
    // createRfcommSocketToServiceRecord.
    if(bluetoothmanager.rfCommMethod == 2){
      Log.d("BluetoothCommManager", "base table indicate RfCommMethod=2,change it to use RfCommMethod 3");
      bluetoothmanager.rfCommMethod = 3;
    }

    try
    {
      // Each branch sets its flag before creating the socket, so a creation that throws still
      // marks the method as tried. Values outside 1 to 3 take the default branch, which uses
      // method 1 and stores 1.
      if (bluetoothmanager.rfCommMethod == 1)
      {
        Log.d("BluetoothCommManager", "RfCommMethod=1,phone model=" + Build.MODEL);
        this.RfCommMethodFlag1 = 1;
        socket = ClsUtils.createInsecureRfcommSocketToServiceRecord(bluetoothdevice.getClass(), bluetoothdevice, BluetoothManager.SPP_UUID);
      }
      else if (bluetoothmanager.rfCommMethod == 2)
      {
        Log.d("BluetoothCommManager", "RfCommMethod=2,phone model=" + Build.MODEL);
        this.RfCommMethodFlag2 = 1;
        socket = ClsUtils.createInsecureRfcommSocket(
            bluetoothdevice.getClass(), bluetoothdevice,6);
      }
      else if (bluetoothmanager.rfCommMethod == 3)
      {
        Log.d("BluetoothCommManager", "RfCommMethod=3,phone model=" + Build.MODEL);
        this.RfCommMethodFlag3 = 1;
        socket = bluetoothdevice.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
      }
      else
      {
        Log.d("BluetoothCommManager", "RfCommMethod is default,phone model=" + Build.MODEL);
        this.RfCommMethodFlag1 = 1;
        bluetoothmanager.rfCommMethod = 1;
        socket = ClsUtils.createInsecureRfcommSocketToServiceRecord(bluetoothdevice.getClass(), bluetoothdevice, BluetoothManager.SPP_UUID);
      }
    }
    catch (IOException e) {
      Log.e("BluetoothCommManager", "create() failed",
        e);
    } catch (IllegalArgumentException e) {
      Log.e("BluetoothCommManager", "IllegalArgumentException-", e);
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      Log.e("BluetoothCommManager", "NoSuchMethodException-", e);
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      Log.e("BluetoothCommManager", "IllegalAccessException-", e);
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      Log.e("BluetoothCommManager", "InvocationTargetException-", e);
      e.printStackTrace();
    }
    // May be null when creation threw; run checks for that before connecting.
    this.mmSocket = socket;
  }


  /**
   * Runs up to three connection phases and reports a single outcome. Phase one uses the first
   * socket. With sleepTime 1000 it waits 1 s, or 3 s when needPair is 1 and the device was not
   * bonded before; on failure it builds a new socket of the same method and retries after a
   * further 1 s and 3 s. Any other sleepTime gives one attempt after 3 s. Phases two and three,
   * skipped during a reconnect, try methods 1 and 3 if they are untried. Each success saves the
   * working parameters.
   */
  @Override
  public void run(){
    Log.i("BluetoothCommManager", "BEGIN ConnectThread ");
    // Becomes 1 as soon as any connect() returns normally.
    int connectedFlag = 0;

    // A user break before any attempt reports failure and wakes the opener. The same check repeats
    // before each later phase; it does not interrupt a connect() that is already blocking.
    if (this.bluetoothManager.isBreakOpenProcess)
    {
      Log.e("BluetoothCommManager", "user BreakOpenProcess--1");
      if (this.bluetoothManager.mSetupConnectionThread != null)
        this.bluetoothManager.mSetupConnectionThread = null;
      this.bluetoothManager.mSetupConnectionSuccess = false;
      this.bluetoothManager.mSetupConnectionCondition.open();
      return;
    }
    if (this.mmSocket != null)
    {
      // Example: sleepTime 1000, needPair 1 and a device that was unbonded at open give a 3000 ms
      // wait before connect(); with bondedLastTime true the wait is 1000 ms.
      if (this.bluetoothManager.sleepTime == 1000)
      {
        try {
          Log.d("BluetoothCommManager",
            "BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
          if (this.bluetoothManager.needPair == 1)
          {
            if (this.bluetoothManager.bondedLastTime)
              Log.d("BluetoothCommManager",
                "par file indicate need pair,bonded Last Time,so sleep 1s");
            else
              Log.d("BluetoothCommManager",
                "par file indicate need pair,not bonded Last Time,so sleep 3s");
            if (this.bluetoothManager.bondedLastTime)
              Thread.sleep(1000L);
            else
              Thread.sleep(3000L);
          } else {
            Log.d("BluetoothCommManager",
              "par file indicate need not pair,so sleep 1s");
            Thread.sleep(1000L);
          }

          Log.d("BluetoothCommManager", "BEGIN mmSocket.connect()");

          // Blocks until the RFCOMM channel is up, or throws IOException.
          mmSocket.connect();

          connectedFlag = 1;

          // RfCommMethodNum records the method that connected, checking flag 1 first, then 2, then
          // 3.
          if (this.RfCommMethodFlag1 == 1)
            BluetoothManager.RfCommMethodNum = 1;
          else {
            if (this.RfCommMethodFlag2 == 1)
              BluetoothManager.RfCommMethodNum = 2;
            else if (this.RfCommMethodFlag3 == 1) {
              BluetoothManager.RfCommMethodNum = 3;
            }
          }
          // Saving sleepTime 1000 keeps the next open on this shorter branch. The file is written
          // on this thread before the opener is woken.
          this.bluetoothManager.sleepTime = 1000;
          BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
            this.bluetoothManager.rfCommMethod,
            this.bluetoothManager.sleepTime,
            this.bluetoothManager.needPair);
          boolean saveOK = this.bluetoothManager
            .saveBluetoothCommParameterToFileSystem(BluetoothManager.mContext,
            mmBluetoothCommParameter);
          if (!saveOK)
            Log.e("BluetoothCommManager",
              "saveBluetoothCommParameterToFileSystem() failed");
        }
        catch (IOException e) {
          Log.e("BluetoothCommManager", "connect failed--1--" + "IOException" +
            "--message=" + e.getMessage());
          // cancel() acts on whatever mSetupConnectionThread points to, normally this thread, and
          // closes its current socket before the next attempt.
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
          // An IOException whose message contains 'Host is down' ends the run at once: no further
          // method is tried and failure is reported.
          if (e.getMessage().contains("Host is down"))
          {
            this.bluetoothManager.mSetupConnectionThread = null;
            this.bluetoothManager.mSetupConnectionSuccess = false;
            this.bluetoothManager.mSetupConnectionCondition.open();
            return;
          }
        }
        catch (InterruptedException e) {
          e.printStackTrace();
          Log.e("BluetoothCommManager", "connect failed--1--" +
            "InterruptedException");
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
        } catch (NullPointerException e2) {
          e2.printStackTrace();
          Log.e("BluetoothCommManager", "connect failed--1--" +
            "NullPointerException");
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
        }
        // The opener has already given up and cleaned up. Returning without opening the condition
        // keeps this late result from releasing a later open's wait.
        if (this.bluetoothManager.openFailedReturned) {
          Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--1");
          return;
        }
        // The 1s wait did not work: create a new socket and retry after 3s
        if (connectedFlag == 0) {
          try
          {
            // A further 1 s pause comes before the break check; the retry itself waits another 3 s
            // after building its new socket.
            Thread.sleep(1000L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          if (this.bluetoothManager.isBreakOpenProcess)
          {
            Log.e("BluetoothCommManager", "user BreakOpenProcess--2");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread = null;
            this.bluetoothManager.mSetupConnectionSuccess = false;
            this.bluetoothManager.mSetupConnectionCondition.open();
            return;
          }
          try
          {
            // The retry builds a new socket of the same method, because the failed one was closed
            // by cancel() above.
            if (this.bluetoothManager.rfCommMethod == 1) {
              Log.d("BluetoothCommManager",
                "sleep 1s failed,try sleep 3s--RfCommMethod=1");
              this.RfCommMethodFlag1 = 1;
              this.mmSocket=ClsUtils.createInsecureRfcommSocketToServiceRecord(
                btdevice.getClass(), btdevice,BluetoothManager.SPP_UUID);
            }
            else if (this.bluetoothManager.rfCommMethod == 2) {
              Log.d("BluetoothCommManager",
                "sleep 1s failed,try sleep 3s--RfCommMethod=2");
              this.RfCommMethodFlag2 = 1;
              this.mmSocket = ClsUtils.createInsecureRfcommSocket(
                btdevice.getClass(), btdevice,6);
            }
            else if (this.bluetoothManager.rfCommMethod == 3) {
              Log.d("BluetoothCommManager",
                "sleep 1s failed,try sleep 3s--RfCommMethod=3");
              this.RfCommMethodFlag3 = 1;
              this.mmSocket = this.btdevice.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
            }
            else {
              Log.d("BluetoothCommManager",
                "sleep 1s failed,try sleep 3s--RfCommMethod is default");
              this.RfCommMethodFlag1 = 1;
              this.mmSocket = ClsUtils.createInsecureRfcommSocketToServiceRecord(
                btdevice.getClass(), btdevice, BluetoothManager.SPP_UUID);
            }
            // A null socket skips the retry; connectedFlag stays 0 and the fallback phases below
            // run.
            if (this.mmSocket == null) {
              Log.e("BluetoothCommManager", "mmSocket == null--1--");
            }
            else {
              Thread.sleep(3000L);

              Log.d("BluetoothCommManager",
                "BEGIN mmSocket.connect()--0--sleep 1s failed,try sleep 3s-- ");
              mmSocket.connect();
              connectedFlag = 1;

              if (this.RfCommMethodFlag1 == 1)
                BluetoothManager.RfCommMethodNum = 1;
              else {
                if (this.RfCommMethodFlag2 == 1)
                  BluetoothManager.RfCommMethodNum = 2;
                else if (this.RfCommMethodFlag3 == 1) {
                  BluetoothManager.RfCommMethodNum = 3;
                }
              }
              // A success on this 3 s retry saves sleepTime 3000, so the next open takes the
              // single 3 s branch below instead of starting with 1 s.
              this.bluetoothManager.sleepTime = 3000;
              BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
                this.bluetoothManager.rfCommMethod,
                this.bluetoothManager.sleepTime,
                this.bluetoothManager.needPair);
              boolean saveOK = this.bluetoothManager
                .saveBluetoothCommParameterToFileSystem(BluetoothManager.mContext,
                mmBluetoothCommParameter);
              if (!saveOK)
                Log.e("BluetoothCommManager",
                  "saveBluetoothCommParameterToFileSystem() failed");
            }
          }
          catch (IOException e) {
            Log.e("BluetoothCommManager", "connect failed--1--" + "IOException" +
              "--message=" + e.getMessage());
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
            if (e.getMessage().contains("Host is down"))
            {
              this.bluetoothManager.mSetupConnectionThread = null;
              this.bluetoothManager.mSetupConnectionSuccess = false;
              this.bluetoothManager.mSetupConnectionCondition.open();
              return;
            }
          }
          catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--1--" +
              "InterruptedException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          }
          catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            connectedFlag = 0;
          } catch (NoSuchMethodException nse) {
            nse.printStackTrace();
            connectedFlag = 0;
          } catch (IllegalAccessException ile) {
            ile.printStackTrace();
            connectedFlag = 0;
          } catch (InvocationTargetException ite) {
            ite.printStackTrace();
            connectedFlag = 0;
          }
          catch (NullPointerException e2) {
            e2.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--2--" +
              "NullPointerException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          }
        }
      }
      else if (connectedFlag == 0) {
        try
        {
          Thread.sleep(3000L);

          Log.d("BluetoothCommManager",
            "BEGIN mmSocket.connect()--0--sleep 3s--par file indicate sleep 3s");
          mmSocket.connect();
          connectedFlag = 1;

          if (this.RfCommMethodFlag1 == 1)
            BluetoothManager.RfCommMethodNum = 1;
          else {
            if (this.RfCommMethodFlag2 == 1)
              BluetoothManager.RfCommMethodNum = 2;
            else if (this.RfCommMethodFlag3 == 1) {
              BluetoothManager.RfCommMethodNum = 3;
            }
          }
          this.bluetoothManager.sleepTime = 3000;
          BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
            this.bluetoothManager.rfCommMethod, this.bluetoothManager.sleepTime,
            this.bluetoothManager.needPair);
          boolean saveOK = this.bluetoothManager
            .saveBluetoothCommParameterToFileSystem(BluetoothManager.mContext,
            mmBluetoothCommParameter);
          if (!saveOK)
            Log.e("BluetoothCommManager",
              "saveBluetoothCommParameterToFileSystem() failed");
        }
        catch (IOException e) {
          Log.e("BluetoothCommManager", "connect failed--1--" + "IOException" +
            "--message=" + e.getMessage());
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
          if (e.getMessage().contains("Host is down"))
          {
            this.bluetoothManager.mSetupConnectionThread = null;
            this.bluetoothManager.mSetupConnectionSuccess = false;
            this.bluetoothManager.mSetupConnectionCondition.open();
            return;
          }
        }
        catch (InterruptedException e) {
          e.printStackTrace();
          Log.e("BluetoothCommManager", "connect failed--1--" +
            "InterruptedException");
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
        } catch (NullPointerException e2) {
          e2.printStackTrace();
          Log.e("BluetoothCommManager", "connect failed--3--" +
            "NullPointerException");
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
        }
      }
    }
    else
    {
      Log.d("BluetoothCommManager", "mmSocket=null--0--");
    }
    // Checked again because the opener may have timed out during the waits above.
    if (this.bluetoothManager.openFailedReturned)
    {
      Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--2");
      return;
    }

    Log.d("BluetoothCommManager", "phone model=" + Build.MODEL);

    // Fall back to RfCommMethod 1 if it has not been tried yet
    if((connectedFlag == 0) && (this.bluetoothManager.isreconnectOpen == false) && (Build.VERSION.SDK_INT >= 10)) {
      try
      {
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (this.bluetoothManager.isBreakOpenProcess)
      {
        Log.e("BluetoothCommManager", "user BreakOpenProcess--4");
        if (this.bluetoothManager.mSetupConnectionThread != null)
          this.bluetoothManager.mSetupConnectionThread = null;
        this.bluetoothManager.mSetupConnectionSuccess = false;
        this.bluetoothManager.mSetupConnectionCondition.open();
        return;
      }

      // A set flag means method 1 was already used in phase one. Example: a first method of 3 that
      // fails leads here to a method 1 attempt, while a first method of 1 skips this phase and
      // goes on to method 3.
      if (this.RfCommMethodFlag1 == 0)
      {
        Log.d("BluetoothCommManager",
          "try connect--RfCommMethod=1--sleep 3s ");
        try
        {
          this.mmSocket = ClsUtils.createInsecureRfcommSocketToServiceRecord(
            btdevice.getClass(), btdevice,BluetoothManager.SPP_UUID);
          this.RfCommMethodFlag1 = 1;
          try
          {
            if (this.mmSocket == null) {
              Log.e("BluetoothCommManager", "mmSocket == null--2--");
            }
            else {
              Thread.sleep(3000L);

              Log.d("BluetoothCommManager",
                "BEGIN mmSocket.connect()---1 ");
              mmSocket.connect();
              connectedFlag = 1;

              if (this.RfCommMethodFlag1 == 1)
                BluetoothManager.RfCommMethodNum = 1;
              // A method 1 success is saved with sleepTime 1000, even though this attempt itself
              // waited 3 s.
              this.bluetoothManager.rfCommMethod = 1;
              this.bluetoothManager.sleepTime = 1000;
              BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
                this.bluetoothManager.rfCommMethod,
                this.bluetoothManager.sleepTime,
                this.bluetoothManager.needPair);
              boolean saveOK = this.bluetoothManager
                .saveBluetoothCommParameterToFileSystem(
                BluetoothManager.mContext, mmBluetoothCommParameter);
              if (!saveOK)
                Log.e("BluetoothCommManager",
                  "saveBluetoothCommParameterToFileSystem() failed");
            }
          }
          catch (IOException e) {
            Log.e("BluetoothCommManager", "connect failed--2--" +
              "IOException" + "--message=" + e.getMessage());
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
            if (e.getMessage().contains("Host is down"))
            {
              this.bluetoothManager.mSetupConnectionThread = null;
              this.bluetoothManager.mSetupConnectionSuccess = false;
              this.bluetoothManager.mSetupConnectionCondition.open();
              return;
            }
          }
          catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--2--" +
              "InterruptedException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          } catch (NullPointerException e2) {
            e2.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--4--" +
              "NullPointerException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          }
        } catch (IOException e) {
          e.printStackTrace();
          connectedFlag = 0;
        } catch (IllegalArgumentException iae) {
          Log.e("BluetoothCommManager", "IllegalArgumentException-", iae);
          iae.printStackTrace();
          connectedFlag = 0;
        } catch (NoSuchMethodException nse) {
          Log.e("BluetoothCommManager", "NoSuchMethodException-", nse);
          nse.printStackTrace();
          connectedFlag = 0;
        } catch (IllegalAccessException ile) {
          Log.e("BluetoothCommManager", "IllegalAccessException-", ile);
          ile.printStackTrace();
          connectedFlag = 0;
        } catch (InvocationTargetException ite) {
          Log.e("BluetoothCommManager", "InvocationTargetException-", ite);
          ite.printStackTrace();
          connectedFlag = 0;
        }
      }
    }

    if (this.bluetoothManager.openFailedReturned)
    {
      Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--3");
      return;
    }

    // Fall back to RfCommMethod 3 if it has not been tried yet
    if ((connectedFlag == 0) && (!this.bluetoothManager.isreconnectOpen)) {
      try
      {
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (this.bluetoothManager.isBreakOpenProcess)
      {
        Log.e("BluetoothCommManager", "user BreakOpenProcess--5");
        if (this.bluetoothManager.mSetupConnectionThread != null)
          this.bluetoothManager.mSetupConnectionThread = null;
        this.bluetoothManager.mSetupConnectionSuccess = false;
        this.bluetoothManager.mSetupConnectionCondition.open();
        return;
      }
      // Method 3 is tried here only if no earlier phase used it. When both 1 and 3 have been used,
      // connectedFlag stays 0 and the run fails below.
      if (this.RfCommMethodFlag3 == 0) {
        Log.d("BluetoothCommManager",
          "try connect--RfCommMethod=3--sleep 3s ");

        try
        {
          Log.d("BluetoothCommManager", "RfCommMethod=3 ");
          this.mmSocket = this.btdevice
            .createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
          this.RfCommMethodFlag3 = 1;
          try
          {
            if (this.mmSocket == null) {
              Log.e("BluetoothCommManager", "mmSocket == null--3--");
            }
            else {
              Thread.sleep(3000L);

              Log.d("BluetoothCommManager",
                "BEGIN mmSocket.connect()---3 ");
              mmSocket.connect();
              connectedFlag = 1;

              if (this.RfCommMethodFlag3 == 1) {
                BluetoothManager.RfCommMethodNum = 3;
              }
              // Saved as method 3 with sleepTime 1000, which makes method 3 the first choice of
              // the next open.
              this.bluetoothManager.rfCommMethod = 3;
              this.bluetoothManager.sleepTime = 1000;
              BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
                this.bluetoothManager.rfCommMethod,
                this.bluetoothManager.sleepTime,
                this.bluetoothManager.needPair);
              boolean saveOK = this.bluetoothManager
                .saveBluetoothCommParameterToFileSystem(
                BluetoothManager.mContext, mmBluetoothCommParameter);
              if (!saveOK)
                Log.e("BluetoothCommManager",
                  "saveBluetoothCommParameterToFileSystem() failed");
            }
          }
          catch (IOException e) {
            Log.e("BluetoothCommManager", "connect failed--4--" +
              "IOException" + "--message=" + e.getMessage());
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
            if (e.getMessage().contains("Host is down"))
            {
              this.bluetoothManager.mSetupConnectionThread = null;
              this.bluetoothManager.mSetupConnectionSuccess = false;
              this.bluetoothManager.mSetupConnectionCondition.open();
              return;
            }
          }
          catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--1--" +
              "InterruptedException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          } catch (NullPointerException e2) {
            e2.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--6--" +
              "NullPointerException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
          connectedFlag = 0;
        } catch (IllegalArgumentException iae) {
          Log.e("BluetoothCommManager", "IllegalArgumentException-", iae);
          iae.printStackTrace();
          connectedFlag = 0;
        }
      }
    }
    // No phase connected. The opener is woken with mSetupConnectionSuccess false and returns -2.
    if (connectedFlag == 0) {
      Log.e("BluetoothCommManager", "connect failed");
      this.bluetoothManager.mSetupConnectionThread = null;
      this.bluetoothManager.mSetupConnectionSuccess = false;
      this.bluetoothManager.mSetupConnectionCondition.open();
      return;
    }

    Log.i("BluetoothCommManager", "connect ok");

    // Cleared before the socket passes to ExchangeThread, so that a later cancel() from a close
    // path cannot close the socket ExchangeThread now owns.
    this.bluetoothManager.mSetupConnectionThread = null;

    // Only one reader should own a socket at a time, so any earlier ExchangeThread has its socket
    // closed first.
    if (this.bluetoothManager.mExchangeThread != null)
    {
      this.bluetoothManager.mExchangeThread.cancel();

      this.bluetoothManager.mExchangeThread = null;
    }

    this.bluetoothManager.mExchangeThread = new ExchangeThread(this.mmSocket);

    this.bluetoothManager.mExchangeThread.start();
    try
    {
      Thread.sleep(100L); } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // The flag is written before the condition opens, so the woken opener reads true.
    this.bluetoothManager.mSetupConnectionSuccess = true;

    this.bluetoothManager.mSetupConnectionCondition.open();
  }

  /**
   * Closes this thread's current socket, which also makes a blocking connect() fail with
   * IOException. With readBlockFlag set it closes without locking. Otherwise it waits up to 1 s
   * for msocketLock, closes whether or not it got the lock, and unlocks only a lock it actually
   * took.
   */
  public void cancel()
  {
    boolean socketObjectLockFlag = false;
    try {
      Log.d("BluetoothCommManager",
        "SetupConnectionThread--cancel()");

      if (BluetoothManager.readBlockFlag)
      {
        Log.d("BluetoothCommManager",
          "SetupConnectionThread--cancel()--" + "readBlockFlag=" +
          BluetoothManager.readBlockFlag);
        if (this.mmSocket != null) {
          this.mmSocket.close();
          this.mmSocket = null;
        }
      } else {
        try { socketObjectLockFlag = this.bluetoothManager.msocketLock.tryLock(1L, TimeUnit.SECONDS); } catch (InterruptedException e) {
          e.printStackTrace();
        }
        Log.d("BluetoothCommManager",
          "SetupConnectionThread--cancel()--get socketObjectLock");
        if (this.mmSocket != null)
        {
          this.mmSocket.close();
          this.mmSocket = null;
        }
        if (socketObjectLockFlag)
          this.bluetoothManager.msocketLock.unlock();
      }
    }
    catch (IOException e) {
      Log.e("BluetoothCommManager",
        "unable to close socket,socket during connection failure", e);
      // If close() threw, a second close is tried on a new thread, so cancel() still returns
      // promptly.
      new Thread()
      {
        public void run() {
          try {
            if (SetupConnectionThread.this.mmSocket != null) {
              SetupConnectionThread.this.mmSocket.close();
              SetupConnectionThread.this.mmSocket = null;
            }
          } catch (IOException e) {
            Log.e("BluetoothCommManager",
              "unable to close socket,socket during connection failure", e);
          }
        }
      }
      .start();
    }
  }
}

	/**
	 * Reader for the connected socket, started by SetupConnectionThread. It owns mSocket until
	 * cancel() closes it, which makes the blocked read throw and ends run().
	 */
	class ExchangeThread extends Thread {
		private final BluetoothSocket mSocket;

		public ExchangeThread(BluetoothSocket socket) {
			mSocket = socket;
		}


		/**
		 * Reads up to FrameUtil.getMBlockSize() bytes at a time, feeds them to FrameUtil and posts
		 * each result to the unpack handler as message 1. A read of -1 (end of stream) or an
		 * IOException ends the loop; an InterruptedException does not.
		 */
		public void run() {
			
			byte[] buffer = null;
			int bytes;
			while (true) {
				try {
					buffer = new byte[FrameUtil.getMBlockSize()];
					
					bytes = mSocket.getInputStream().read(buffer);
					if (bytes < 0) {
						break;
					}
					// A zero-byte read sleeps 50 ms instead of spinning.
					if (bytes == 0) {
						sleep(50);
						continue;
					}
					// Bytes read while the unpack handler is still null are discarded. An open
					// starts UnpackDataThread only after this reader is already running, so the
					// first bytes after a connect can be lost here.
					if(mUnpackDataHandler != null)
					{
						// writeOffset walks through the bytes just read: each GetData call returns
						// the offset it has consumed up to, and the loop repeats until that offset
						// reaches bytes. When FrameUtil reports its used size below its consume
						// offset, the loop sleeps 5 ms instead of posting.
						int writeOffset = 0;
						do {
							int size = FrameUtil.GetData(buffer, bytes,
									writeOffset);
							boolean needBlock = FrameUtil.GetBufferUsedSize() < FrameUtil
									.getMConsumeOffset();
							writeOffset = size;
							if (needBlock) {
								Thread.sleep(5);
							} else {
								
								Message msg = mUnpackDataHandler
										.obtainMessage(1);
								msg.obj = FrameUtil.get();
								msg.sendToTarget();
							}
						} while (writeOffset < bytes);
					}
				} catch (IOException e) {
					Log.e(DEBUG_TAG, "ExchangeThread InputStream.read()--IOException");
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Writes on the caller's thread. Any exception is logged and not rethrown, so the caller
		 * is not told that the write failed.
		 */
		public void write(byte[] buffer) {
			try {
				mSocket.getOutputStream().write(buffer);
			} catch (Exception e) {
				Log.d(DEBUG_TAG, "ExchangeThread write()--catched Exception");
				e.printStackTrace();
			}
		}

		/**
		 * Closing the socket makes run()'s blocked read throw IOException, which ends the reader.
		 * A failure to close is only logged.
		 */
		public void cancel() {
			Log.e(DEBUG_TAG, "ExchangeThread cancel");
			try {
				mSocket.close();
			} catch (Exception e) {
				Log.d(DEBUG_TAG, "ExchangeThread()--Socket'close() of connect failed");
			}
		}

	}


	/**
	 * Private, so instances come only from getInstance(Context). It sets up the ConditionVariables
	 * and mSendingLock, loads the bundled parameter table, initialises FrameUtil and obtains the
	 * default adapter. When it runs on another thread it posts to the main looper and waits, so
	 * the main looper has to be running and free to handle that message.
	 */
	private BluetoothManager(Context context) {
		
		Log.i(DEBUG_TAG, "BluetoothManager"+" version="+libManagerVersion);
		mContext = context;
		mSendingLock = new ReentrantLock();
		sOpenBluetoothCondition = new ConditionVariable();
		mSetupConnectionCondition = new ConditionVariable();
		mShutDownCondition = new ConditionVariable();
		sOpenBluetoothSuccess = false;
		mOpenState = false;
		mSendingState = false;
		curUnpackState = FrameState.STX;
		rawDataList.clear();
		dataList.clear();
		calcLRC = 0;
		// Bundled table read from a resource. SetupConnectionThread falls back to it when no saved
		// parameter file exists.
		mBluetoothCommParameter = (BluetoothCommParam) new CommParamLoader(TAG_BLUETOOTH_STRING).LoadFromResource(PATH_RESOURCE_STRING);
		Log.d(DEBUG_TAG, "phone model=" + Build.MODEL + ",rfCommMethod=" + mBluetoothCommParameter.XCP_getRfCommMethod()
		+ ",SleepTime=" + mBluetoothCommParameter.XCP_getSleepTime()
		+ ",needPair=" + mBluetoothCommParameter.XCP_getNeedPair());
		
		mSendFrameBlockConditione = new ConditionVariable();
		
		byte framNum;
		try {
			framNum = (byte) ((new Random(256).nextInt()) % 256);
			Log.d(DEBUG_TAG , "creator fun--framNum =" + framNum);
			FrameUtil.init(1024 * 2, (short) framNum, (short) 0, (byte) 0x01);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// the default adapter is fetched on the main looper
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} else {
			synchronized (btaObjectLock) {
				// wait() releases btaObjectLock, which lets the main-thread handler take it, store
				// the adapter and notify this thread.
				btaHandler.obtainMessage(MSGWHAT_BLUETOOTHADAPTER).sendToTarget();
				try {
					btaObjectLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	private void setContext(Context context) {
		mContext = context;
	}
	private Context getContext() {
		return mContext;
	}
	
	public static String getLibVersion() {
		return libManagerVersion;
	}

	
	/**
	 * Returns the single instance and creates it on first use. A later call with a different
	 * Context first unregisters the ACL receiver from the old Context and then switches mContext,
	 * so the next open registers the receiver on the new one.
	 */
	public static BluetoothManager getInstance(Context context) {
		Log.i(DEBUG_TAG, "BluetoothManager"+" version="+libManagerVersion);
		if (mBtCommManager == null) {
			mBtCommManager = new BluetoothManager(context);
		} else {	
			if (context != mBtCommManager.getContext()) {
				Log.d(DEBUG_TAG, "context is not equal last, refresh it!"); 
				Log.d(DEBUG_TAG,"getInstance()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
				if(ConnectStateReceiverRegistered && bluetoothConnectStateRequest != null)
				{
					Log.d(DEBUG_TAG,"unregister bluetoothConnectStateRequest Receiver");
					try {
						mContext.unregisterReceiver(bluetoothConnectStateRequest);
						ConnectStateReceiverRegistered = false;
					} catch (IllegalArgumentException e) {
						Log.d(DEBUG_TAG, "Receiver not registered--1--");
					}
				}
				mBtCommManager.setContext(context);
			}	
		}
		
		return mBtCommManager;
	}
	/**
	 * Returns null until getInstance(Context) has created the instance.
	 */
	public static BluetoothManager getInstance() {
		Log.i(DEBUG_TAG, "BluetoothManager"+" version="+libManagerVersion);
		if (mBtCommManager == null)
			return null;
		return mBtCommManager;
		
	}
	
	
	/**
	 * Returns 0 before any connection, then 1, 2 or 3 for the method that last connected.
	 */
	public static int getRfCommMethodNum() {

		if(istest)
		{
			return RfCommMethodNum;
		}
		return -1;
	}
	
	/**
	 * Returns the needPair value from the last parameter load; it is 0 before any load.
	 */
	public static int getNeedPair() {

		if(istest)
		{
			return needPairReturn;
		}
		return -1;
	}
	

	final int getDeviceState() {
		return mDeviceState;
	}

	final void setDeviceState(int state) {
		mDeviceState = state;
	}

	
	private boolean isTimeoutAvailable() {
		return mTimeoutAvailable;
	}

	private void setTimeoutAvailable(boolean timeoutAvailable) {
		mTimeoutAvailable = timeoutAvailable;
	}




	/**
	 * Looper thread whose handler writes any byte[] message to the socket through ExchangeThread.
	 * A successful open starts it and close paths quit it.
	 */
	class CtrlThread extends Thread {

		public CtrlThread() {

		}
			
		public void run() {
			Looper.prepare();
			// The handler is created on this thread after Looper.prepare(), so its messages run
			// here and the field is null until this point.
			mCtrlHandler = new Handler() {
				public void handleMessage(Message msg) {
					// raw bytes queued here are written to the socket
					if (msg.obj instanceof byte[] && mExchangeThread != null) {
						mExchangeThread.write((byte[]) msg.obj);
					}
				}
			};
			Looper.loop();
			Log.d(DEBUG_TAG, "CtrlThread end");
		}
	}


	/**
	 * Looper thread whose handler only logs String messages.
	 */
	class CallbackThread extends Thread {
		public void run() {
			Looper.prepare();
			mCallbackHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.obj instanceof String) {
						Log.d(DEBUG_TAG, (String) msg.obj);
					}
				}
			};
			Looper.loop();
		}
	}

	/**
	 * Looper thread that turns unpacked packets into callbacks. Message 1 carries the char[]
	 * returned by FrameUtil.get().
	 */
	class UnpackDataThread extends Thread {
	
		
		public void run() {
			
			Looper.prepare();
			mUnpackDataHandler = new Handler() {
				public void handleMessage(Message msg) {
					synchronized(unpackObjectLock_data){
					switch (msg.what) {
					case 1: {
						char[] packetData = (char[]) msg.obj;
							// In master-slave mode a reply ends the exchange: the data timer is
							// cancelled, the sending state is cleared and a waiting
							// downloadSendData is released. Duplex mode only cancels the data
							// timer and forwards the data.
							if(commMode == MODE_MASTERSLAVE)
							{
								if (mWaitDataTimeoutTimer != null) {
									mWaitDataTimeoutTimer.cancel();
									mWaitDataTimeoutTimer = null;
								}
								isExchanging = false;
								if (mCallback != null) {
									ArrayList data = new ArrayList();
									// Each char is narrowed to its low 8 bits. Example: a char of
									// 0x01A5 becomes the byte 0xA5, which is -91.
									for (int i = 0; i < packetData.length; i++) {
										data.add((byte) packetData[i]);
									}
									mCallback.onDataSent(ConvertUtil.toByteArray(data));
								}
								// Clearing the busy flag and opening the condition releases a
								// downloadSendData caller that is blocked on it.
								mSendingState = false;
								mSendFrameBlockConditione.open();
							}
							else if (commMode == MODE_DUPLEX)
							{
								if (mWaitDataTimeoutTimer != null) {
									mWaitDataTimeoutTimer.cancel();
									mWaitDataTimeoutTimer = null;
								}
								if (mCallback != null) {
									ArrayList data = new ArrayList();
									for (int i = 0; i < packetData.length; i++) {
										data.add((byte) packetData[i]);
									}
									mCallback.onDataSent(ConvertUtil.toByteArray(data));
									
								}
							}
							else
								Log.e(DEBUG_TAG,"error from data cultainer, the commMode is not belone to the scope");
							
						Log.d(DEBUG_TAG, "Received the whole dataPack,send ACK! ");
						
					
					break;
					}
					case MESSAGE_READ: {
						Log.d(DEBUG_TAG,"unpackDataThread mUnpackDataHandler get MESSAGE_READ message");
						
					}
						break;
					default: {

						break;
					}
					}
					}
				}

			};
			Looper.loop();
			Log.d(DEBUG_TAG, "unpackDataThread end");
		}
	}
	/**
	 * Handler on the main looper. It fetches the default adapter for a constructor running on
	 * another thread and then notifies that thread.
	 */
	class bluetoothAdapterHandler extends Handler{

		public bluetoothAdapterHandler(Looper looper) {
			super(looper);
		}
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSGWHAT_BLUETOOTHADAPTER: {
				synchronized (btaObjectLock) {
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					btaObjectLock.notify();
				}
			}
			break;
			}
		};
		
	}	
	
	@Override
	public void downLoad(String fileName, DownloadCallback callback) {
		
	}
	
	/**
	 * Sends one message and blocks until a reply, a data timeout or a close. Returns -2 when not
	 * open, -1 while another transfer is busy, and otherwise 0 after the wait ends, without saying
	 * which event ended it. Only master-slave mode ends the wait on a reply or timeout; in duplex
	 * mode a close path is what releases it.
	 */
	private int downloadSendData(List commData, long timeout)
	{
		mSendingLock.lock();
		Log.e(DEBUG_TAG, "exchange timeout:" + timeout);
		if(!mOpenState){
			Log.e(DEBUG_TAG, "exhangeData Device is not open");
			mSendingLock.unlock();
			return -2;
		}
		if (mSendingState) {
			Log.e(DEBUG_TAG, "exchanging data,can't enter exchanging data");
			mSendingLock.unlock();
			return -1;
		}
			
		
		mTransferTimeStart = System.currentTimeMillis();
		Log.d(DEBUG_TAG, "Enter Sending!");
		mSendingState = true;
		setDeviceState(STATE_SENDING);
		int tmpInt = 0;
		byte[] currentData = new byte[commData.size()];
		for (int i = 0; i < commData.size(); ++i) {
			tmpInt = (Byte) (commData.get(i));
			currentData[i] = (byte) tmpInt;
		}
		
		// The ack delay grows by 1 s for each whole 3072 bytes on top of 1500 ms, using integer
		// division. Example: 5000 bytes gives 5000/3072 = 1, so 2500 ms; 1000 bytes gives 1500 ms.
		mAckTimeout = (long) ((currentData.length / 3072) * 1000 + 1500);
		Log.d(DEBUG_TAG, "mAckTimeout = " + mAckTimeout);
		if (mWaitAckTimeoutTimer != null) {
			mWaitAckTimeoutTimer.cancel();
			mWaitAckTimeoutTimer = null;
		}
		mWaitAckTimeoutTimer = new Timer();
		mWaitAckTimeoutTimer.schedule(new WaitAckTimeoutTask(), mAckTimeout);
		// The data timer waits at least as long as the ack timer. Example: a timeout of 800 with
		// an ack of 1500 gives 1500 ms, and a timeout of 10000 gives 10000 ms.
		if (timeout > mAckTimeout) {
			mDataTimeout = timeout;
		} else {
			mDataTimeout = mAckTimeout;
		}
		if (needWaitDataTimeout) {
			if (mWaitDataTimeoutTimer != null) {
				mWaitDataTimeoutTimer.cancel();
				mWaitDataTimeoutTimer = null;
			}
			mWaitDataTimeoutTimer = new Timer();
			mWaitDataTimeoutTimer.schedule(new WaitDataTimeoutTask(),
					mDataTimeout);
		}
		
		commdata = new CommData((byte) 'D', commData);
		exchangeData(commdata);
		
		
		// close() has to come before the wait, so that an opening left over from an earlier
		// exchange or close does not let this wait pass at once. The lock is released first so
		// that close and other callers are not blocked while this thread waits with no time limit.
		mSendFrameBlockConditione.close();
		mSendingLock.unlock();
		Log.w(DEBUG_TAG, "mSendFrameBlockConditione block");
		mSendFrameBlockConditione.block();
		Log.e(DEBUG_TAG,"mSendFrameBlockConditione block and close...");
		return 0;
	}
	
	/**
	 * Writes the message's data list directly to the socket on the calling thread; CtrlThread is
	 * not involved.
	 */
	private int exchangeData(CommData data) {
		
		// Any NullPointerException or IOException while building or writing the frame, for
		// instance when mExchangeThread is already null after a lost link, is taken as a broken
		// connection. Both paths return 0, so the caller cannot tell a sent frame from a started
		// reconnect. A message without data (C, S) has nothing to write on the raw link.
		if (data.Data == null)
			return 0;
		try{
			byte[] currentData = new byte[data.Data.size()];
			for (int i = 0; i < currentData.length; ++i) {
				currentData[i] = (Byte) data.Data.get(i);
			}
		
			mExchangeThread.mSocket.getOutputStream().write(currentData);
			
			return 0;
		}catch(NullPointerException e)
		{
			Log.e(DEBUG_TAG,"exchangeData(CommData commdata)--NullPointerException");
		}catch(IOException e)
		{
			Log.e(DEBUG_TAG,"exchangeData(CommData commdata)--IOException");
		}
		// the link is gone: rebuild it in the background unless the user closed it
		new Thread(){
			public void run() {
				// userCloseDevice is read when this thread actually runs, so a close made in the
				// meantime also stops the reconnect.
				if (userCloseDevice) {
					return;
				}
				// Closing first clears mOpenState. Without it, openDeviceForReconnect would see
				// the device as still open and return 0 without reconnecting.
				closeResourceForReconnect();
				openDeviceForReconnect(address);
			}
		}.start();
		return 0;
	}


	/**
	 * Non-blocking send for callers that rely on the callback given at open. It sends, arms the
	 * data timer, moves to STATE_RECVING and clears the busy flag before returning 0, so another
	 * call can start before any reply arrives. Returns -2 when not open and -1 while another
	 * transfer holds the busy flag.
	 */
	@Override
	public int exchangeData(List commData, long timeout) {
		
		mSendingLock.lock();
		Log.e(DEBUG_TAG, "exchange timeout:" + timeout);
		if(!mOpenState){
			Log.e(DEBUG_TAG, "exhangeData Device is not open");
			mSendingLock.unlock();
			return -2;
		}
		if (mSendingState) {
			Log.e(DEBUG_TAG, "exchanging data,can't enter exchanging data");
			mSendingLock.unlock();
			return -1;
		}
		
		isExchanging = true;
		isDataTimeout = false;
		mTransferTimeStart = System.currentTimeMillis();
		Log.d(DEBUG_TAG, "Enter Sending!");
		mSendingState = true;
		int tmpInt = 0;
		byte[] currentData = new byte[commData.size()];
		for (int i = 0; i < commData.size(); ++i) {
			tmpInt = (Byte) (commData.get(i));
			currentData[i] = (byte) tmpInt;
		}
		
		// timeout goes straight to the data timer; no ack timer is armed here.
		mDataTimeout = timeout;
		if (needWaitDataTimeout) {
			if (mWaitDataTimeoutTimer != null) {
				mWaitDataTimeoutTimer.cancel();
				mWaitDataTimeoutTimer = null;
			}
			mWaitDataTimeoutTimer = new Timer();
			mWaitDataTimeoutTimer.schedule(new WaitDataTimeoutTask(),
					mDataTimeout);
		}
		commdata = new CommData((byte) 'D', commData);
		exchangeData(commdata);
		setDeviceState(STATE_RECVING);
		mSendingState = false;
		
		Log.d(DEBUG_TAG, "mSendingLock.unlock()");
		mSendingLock.unlock();
		return 0;
	}

	/**
	 * Same as the two-argument form, but installs callback first and replaces the one given at
	 * open, so the reply and any timeout go to it.
	 */
	@Override
	public int exchangeData(List commData, long timeout, ExchangeCallback callback){
		
		mSendingLock.lock();
		Log.e(DEBUG_TAG, "exchange timeout:" + timeout);
		if (!mOpenState) {
			Log.e(DEBUG_TAG, "exhangeData Device is not open");
			mSendingLock.unlock();
			return -2;
		}
		if (mSendingState) {
			Log.e(DEBUG_TAG, "exchanging data,can't enter exchanging data");
			mSendingLock.unlock();
			return -1;
		}
		
		isExchanging = true;
		isDataTimeout = false;
		mTransferTimeStart = System.currentTimeMillis();
		mCallback = callback;
		Log.d(DEBUG_TAG, "Enter Sending!");
		mSendingState = true;
		int tmpInt = 0;
		byte[] currentData = new byte[commData.size()];
		for (int i = 0; i < commData.size(); ++i) {
			tmpInt = (Byte) (commData.get(i));
			currentData[i] = (byte) tmpInt;
		}
		
		mDataTimeout = timeout;
		if (needWaitDataTimeout) {
			if (mWaitDataTimeoutTimer != null) {
				mWaitDataTimeoutTimer.cancel();
				mWaitDataTimeoutTimer = null;
			}
			mWaitDataTimeoutTimer = new Timer();
			mWaitDataTimeoutTimer.schedule(new WaitDataTimeoutTask(),
					mDataTimeout);
		}
		commdata = new CommData((byte) 'D', commData);
		exchangeData(commdata);
		setDeviceState(STATE_RECVING);
		mSendingState = false;
		Log.d(DEBUG_TAG, "mSendingLock.unlock()");
		mSendingLock.unlock();
		return 0;
	}

	
	/**
	 * Builds a 'C' message and sends it on a new thread, then returns 0 at once; returns -2 when
	 * not open. That thread clears mSendingState, so the flag may still be set briefly after this
	 * returns.
	 */
	@Override
	public int cancelExchange() {
		mSendingLock.lock();
		if(!mOpenState){
			Log.e(DEBUG_TAG, "exhangeData Device is not open");
			mSendingLock.unlock();
			return -2;
		}
		new Thread() {

			@Override
			public void run() {
				commdata = new CommData((byte) 'C', null);
				exchangeData(commdata);
				mSendingState = false;
			}
		}.start();
		
		mSendingLock.unlock();
		return 0;
	}
	
	
	/**
	 * Opens in master-slave mode and blocks until the link is up or has failed. Returns 0 when
	 * already open or connected, -1 for an invalid address, and -2 when the adapter cannot be
	 * switched on, bonding fails, the 60 s connect wait ends without success or breakOpenProcess
	 * was called. Both the method monitor and mSendingLock are held for the whole open.
	 */
	@Override
	public synchronized int openDevice(String address) {
		mSendingLock.lock();
		if(mOpenState)
		{
			mSendingLock.unlock();
			return 0;
		}
		Log.d(DEBUG_TAG, "opening device" + address);
		Log.d(DEBUG_TAG, "commMode = MODE_MASTERSLAVE");
		CommManager.stopSearchDevices();
		this.address = address;
		reconnected = false;
		// Master-slave mode: each exchange expects one reply, and that reply ends it.
		commMode = MODE_MASTERSLAVE;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		
		mSetupBondCondition = new ConditionVariable();
		creabBondCount = 0;
		isBreakOpenProcess = false;
		readBlockFlag = false;
		pairing = false;
		// A new lock for each open, since every close path sets the field to null.
		msocketLock =new ReentrantLock();
		closeDevice = false;
		openFailedReturned = false;
		// A pending scan timer is cancelled so that it does not fire during the connection.
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--2");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		// The parser is reset under the same lock the unpack handler holds, so a message still in
		// flight from an earlier link cannot see a half-reset state.
		synchronized (unpackObjectLock_data) {
			curUnpackState = BluetoothManager.FrameState.STX;
			rawDataList.clear();
			dataList.clear();
			commFrame = new CommFrame();
			calcLRC = (byte) 0x00;
		}
		
		// checkBluetoothAddress accepts only upper-case hex with colons, so '00:11:22:AA:BB:CC'
		// passes while the same address in lower case makes this return -1.
		if (!BluetoothAdapter.checkBluetoothAddress(address))
		{
			Log.e(DEBUG_TAG, "bluetooth device is not legal,"+address);
			mSendingLock.unlock();
			return -1;
		}
		
		mBtAdapter = mBluetoothAdapter;
		BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
		btDevice = device;

	
		// Same enable-and-wait sequence as in startDiscovery, with the receiver on mContext. Every
		// failure releases mSendingLock before returning -2.
		if (!mBtAdapter.isEnabled()) {
			Log.e(DEBUG_TAG,"Bluetooth is not open,opening now!");
			HandlerThread BTHandlerThread=new HandlerThread("BluetoothOPThread");
			BTHandlerThread.start();
			Handler bluetoothhandler=new Handler(BTHandlerThread.getLooper());
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			sOpenBluetoothSuccess = false;
			mContext.registerReceiver(sBluezStateReceiver,
					new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, bluetoothhandler);
			
			if (!mBtAdapter.enable())
			{
				Log.e(DEBUG_TAG,"Bluetooth is opening failed !");
				mContext.unregisterReceiver(sBluezStateReceiver);
				BTHandlerThread.quit();
				mSendingLock.unlock();
				return -2;
			}
			sOpenBluetoothCondition.block(10000);
			sOpenBluetoothCondition.close();
			mContext.unregisterReceiver(sBluezStateReceiver);
			BTHandlerThread.quit();
			if (sOpenBluetoothSuccess == false) {
				mSendingLock.unlock();
				return -2;
			}
		}

		if (mBtAdapter.isDiscovering()) 
		{
			Log.e(DEBUG_TAG,"is discovering, cancelDisCovery");
			mBtAdapter.cancelDiscovery();
		}

		// The pairing receiver runs on its own thread, so it can answer PAIRING_REQUEST and report
		// the end of bonding while this thread is blocked in the waits below.
		broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
		broadcastThread.start();
		broadcastHandler = new Handler(broadcastThread.getLooper());
		IntentFilter filter = new IntentFilter();
		filter.addAction(PAIRING_REQUEST); 
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// Highest priority puts this receiver among the first to get the pairing broadcast, before
		// any abortBroadcast from other receivers.
		filter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(bluetoothPairingRequest, filter,null,broadcastHandler);  
		userCloseDevice = false;
		Log.d(DEBUG_TAG,"opendevice()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
		// The ACL receiver is registered only once across opens. It stays registered until a close
		// path or a Context change unregisters it.
		if(!ConnectStateReceiverRegistered)
		{
			try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				Log.d(DEBUG_TAG, "Receiver not registered--7--");
			}
			if (broadcastThreadConnect != null) {
				broadcastThreadConnect.quit();
			}
			broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
			broadcastThreadConnect.start();
			broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());
			IntentFilter filterConnect = new IntentFilter();
			filterConnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filterConnect.setPriority(Integer.MAX_VALUE);
			mContext.registerReceiver(bluetoothConnectStateRequest, filterConnect,null,broadcastHandlerConnect);
			ConnectStateReceiverRegistered = true;
		}
		mSetupConnectionSuccess = false;
		// Building the thread loads the parameters and sets needPair, which the bonding decision
		// below depends on; the thread is not started yet.
		mSetupConnectionThread = new SetupConnectionThread(device);
		Log.d(DEBUG_TAG, "opendevice()--cancelDiscovery");
		// An active discovery slows down a socket connect, so discovery is cancelled again just
		// before the thread starts.
		mBtAdapter.cancelDiscovery();
		Log.d(DEBUG_TAG,"phone model=" + Build.MODEL);
		// needPair 0 connects without any bonding step.
		if(needPair == 0)
		{
			Log.d(DEBUG_TAG, "par file indicate this phone can not pair here.");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
			bondedLastTime = false;
			boolean returnValue = true;
			try {
				returnValue = ClsUtils.createBond(device.getClass(),device);
				
				// When createBond returns false the thread is never started. Opening the condition
				// here makes the wait below return at once with mSetupConnectionSuccess false,
				// which gives -2.
				if(returnValue == false){
					Log.e(DEBUG_TAG,"ClsUtils.createBond fail.");
					mSetupConnectionCondition.open();
				}else{
					Log.d(DEBUG_TAG, "opendevice()--wait pair");
					// Waits up to 40000 ms for the pairing receiver to see bonding end. Setting
					// the field to null afterwards makes later bond broadcasts be ignored.
					mSetupBondCondition.block(40000);
					mSetupBondCondition.close();
					mSetupBondCondition = null;
					// A bond that ended in BOND_NONE, or a 40 s timeout, lands in the else branch,
					// which removes the pairing receiver and returns -2.
					if(device.getBondState() == BluetoothDevice.BOND_BONDED){
						mSetupConnectionThread.start();
						setDeviceState(STATE_CONNECTING);
					}else{
						broadcastThread.quit();
						
						try {
							mContext.unregisterReceiver(bluetoothPairingRequest);
						} catch (IllegalArgumentException e) {
							Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--1");
						}
						setDeviceState(STATE_DISCONNECT);
						if (mSetupConnectionThread != null) {
							mSetupConnectionThread.cancel();
							mSetupConnectionThread = null;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e(DEBUG_TAG,"opendevice--pair timeout or pinCode wrong");
						mSendingLock.unlock();
						return -2;
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(DEBUG_TAG,"Exception e--ClsUtils.createBond fail.");
				broadcastThread.quit();
				
				try {
					mContext.unregisterReceiver(bluetoothPairingRequest);
				} catch (IllegalArgumentException e1) {
					Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--2");
				}
				setDeviceState(STATE_DISCONNECT);
				if (mSetupConnectionThread != null) {
					mSetupConnectionThread.cancel();
					mSetupConnectionThread = null;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				Log.e(DEBUG_TAG,"opendevice--Exception e--ClsUtils.createBond fail.");
				mSendingLock.unlock();
				return -2;
			}  
		}
		else 
		{
			// Any bond state other than BOND_NONE counts as bonded here, so the 1 s first wait in
			// SetupConnectionThread applies.
			bondedLastTime = true;
			Log.d(DEBUG_TAG,"bonded last time, connect directly");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		
		
		// Waits up to 60000 ms (30000 * 2). The condition is closed again so the next open starts
		// with a blocking wait.
		mSetupConnectionCondition.block(30000*2);
		mSetupConnectionCondition.close();
		broadcastThread.quit();
		try {
			mContext.unregisterReceiver(bluetoothPairingRequest);
		} catch (IllegalArgumentException e2) {
			Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3");
		}
	
		
		// A timeout leaves mSetupConnectionSuccess false and takes the failure branch, where
		// openFailedReturned tells a still-running thread to stop without signalling.
		if(mSetupConnectionSuccess)
		{
			
			// A break that arrives after the connect succeeded takes the new link down with
			// closeResourceInner. That method takes no lock, since this method already holds
			// mSendingLock.
			if(isBreakOpenProcess==true)
			{
				Log.e(DEBUG_TAG,"connecting bluetooth failed,beacuse user BreakOpenProcess--1");
				closeResourceInner();
				mSendingLock.unlock();		
				return -2;
			}
			
			// The helper loopers start only after the socket is connected. mOpenState is raised
			// last, so exchanges keep returning -2 until the threads are running.
			mCtrlThread = new CtrlThread();
			mCtrlThread.start();
			mUnpackDataThread = new UnpackDataThread();
			mUnpackDataThread.start();
			mCallbackThread = new CallbackThread();
			mCallbackThread.start();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mOpenState = true;
			mSendingState = false;
			setDeviceState(STATE_CONNECTED);
			Log.e(DEBUG_TAG, "connecting bluetooth success");
			mSendingLock.unlock();		
		    return 0;
		  }
		else 
		{
		  // Set before cancelling, so a setup thread that is still running returns without
		  // signalling.
		  openFailedReturned = true;
			setDeviceState(STATE_DISCONNECT);
			if (mSetupConnectionThread != null) {
				mSetupConnectionThread.cancel();
				mSetupConnectionThread = null;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.e(DEBUG_TAG, "connecting bluetooth failed");
			mSendingLock.unlock();
		   return -2;
		}
	}
	
	/**
	 * Duplex version of openDevice: it stores callback and returns the same codes. Incoming data
	 * reaches the callback whenever it arrives, and exchanges do not wait for a reply.
	 */
	@Override
	public synchronized int openDevice(String address, ExchangeCallback callback) {
		mSendingLock.lock();
		if(mOpenState)
		{
			mSendingLock.unlock();
			return 0;
		}
		Log.d(DEBUG_TAG, "opening device" + address);
		Log.d(DEBUG_TAG, "commMode = MODE_DUPLEX");
		CommManager.stopSearchDevices();
		this.address = address;
		mCallback = callback;
		reconnected = false;
		commMode = MODE_DUPLEX;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		
		mSetupBondCondition = new ConditionVariable();
		creabBondCount = 0;
		isBreakOpenProcess = false;
		readBlockFlag = false;
		pairing = false;
		msocketLock =new ReentrantLock();
		closeDevice = false;
		openFailedReturned = false;
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--3");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		synchronized (unpackObjectLock_data) {
			curUnpackState = BluetoothManager.FrameState.STX;
			rawDataList.clear();
			dataList.clear();
			commFrame = new CommFrame();
			calcLRC = (byte) 0x00;
		}
		
		if (!BluetoothAdapter.checkBluetoothAddress(address))
		{
			Log.e(DEBUG_TAG, "bluetooth device is not legal,"+address);
			mSendingLock.unlock();
			return -1;
		}
		
		mBtAdapter = mBluetoothAdapter;
		BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
		btDevice = device;

	
	if (!mBtAdapter.isEnabled()) {
		Log.e(DEBUG_TAG,"Bluetooth is not open,opening now!");
		HandlerThread BTHandlerThread=new HandlerThread("BluetoothOPThread");
		BTHandlerThread.start();
		Handler bluetoothhandler=new Handler(BTHandlerThread.getLooper());
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		sOpenBluetoothSuccess = false;
		mContext.registerReceiver(sBluezStateReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, bluetoothhandler);
		
		if (!mBtAdapter.enable())
		{
			Log.e(DEBUG_TAG,"Bluetooth is opening failed !");
			mContext.unregisterReceiver(sBluezStateReceiver);
			BTHandlerThread.quit();
			mSendingLock.unlock();
			return -2;
		}
		sOpenBluetoothCondition.block(10000);
		sOpenBluetoothCondition.close();
		mContext.unregisterReceiver(sBluezStateReceiver);
		BTHandlerThread.quit();
		if (sOpenBluetoothSuccess == false) {
			mSendingLock.unlock();
			return -2;
		}
	}


	
		
		if (mBtAdapter.isDiscovering()) 
		{
			Log.e(DEBUG_TAG,"is discovering, cancelDisCovery");
			mBtAdapter.cancelDiscovery();
		}

		broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
		broadcastThread.start();
		broadcastHandler = new Handler(broadcastThread.getLooper());
		IntentFilter filter = new IntentFilter();
		filter.addAction(PAIRING_REQUEST); 
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(bluetoothPairingRequest, filter,null,broadcastHandler);  
		userCloseDevice = false;
		Log.d(DEBUG_TAG,"opendevice()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
		if(!ConnectStateReceiverRegistered)
		{
			try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				Log.d(DEBUG_TAG, "Receiver not registered--8--");
			}
			if (broadcastThreadConnect != null) {
				broadcastThreadConnect.quit();
			}
			broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
			broadcastThreadConnect.start();
			broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());
			IntentFilter filterConnect = new IntentFilter();
			filterConnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filterConnect.setPriority(Integer.MAX_VALUE);
			mContext.registerReceiver(bluetoothConnectStateRequest, filterConnect,null,broadcastHandlerConnect);
			ConnectStateReceiverRegistered = true;
		}
		mSetupConnectionSuccess = false;
		mSetupConnectionThread = new SetupConnectionThread(device);
		Log.d(DEBUG_TAG, "opendevice()--cancelDiscovery");
		mBtAdapter.cancelDiscovery();
		Log.d(DEBUG_TAG,"phone model=" + Build.MODEL);
		if(needPair == 0)
		{
			Log.d(DEBUG_TAG, "par file indicate this phone can not pair here.");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
			bondedLastTime = false;
			boolean returnValue = true;
			try {
				returnValue = ClsUtils.createBond(device.getClass(),device);
				
				if(returnValue == false){
					Log.e(DEBUG_TAG,"ClsUtils.createBond fail.");
					mSetupConnectionCondition.open();
				}else{
					Log.d(DEBUG_TAG, "opendevice()--wait pair");
					mSetupBondCondition.block(40000);
					mSetupBondCondition.close();
					mSetupBondCondition = null;
					if(device.getBondState() == BluetoothDevice.BOND_BONDED){
						mSetupConnectionThread.start();
						setDeviceState(STATE_CONNECTING);
					}else{
						broadcastThread.quit();
						
						try {
							mContext.unregisterReceiver(bluetoothPairingRequest);
						} catch (IllegalArgumentException e) {
							Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--4");
						}
						setDeviceState(STATE_DISCONNECT);
						if (mSetupConnectionThread != null) {
							mSetupConnectionThread.cancel();
							mSetupConnectionThread = null;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e(DEBUG_TAG,"opendevice--pair timeout or pinCode wrong");
						mSendingLock.unlock();
						return -2;
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(DEBUG_TAG,"Exception e--ClsUtils.createBond fail.");
				broadcastThread.quit();
				
				try {
					mContext.unregisterReceiver(bluetoothPairingRequest);
				} catch (IllegalArgumentException e1) {
					Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--5");
				}
				setDeviceState(STATE_DISCONNECT);
				if (mSetupConnectionThread != null) {
					mSetupConnectionThread.cancel();
					mSetupConnectionThread = null;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				Log.e(DEBUG_TAG,"opendevice--Exception e--ClsUtils.createBond fail.");
				mSendingLock.unlock();
				return -2;
			}  
		}
		else 
		{
			bondedLastTime = true;
			Log.d(DEBUG_TAG,"bonded last time, connect directly");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		
		
		mSetupConnectionCondition.block(30000*2);
		mSetupConnectionCondition.close();
		broadcastThread.quit();
		try {
			mContext.unregisterReceiver(bluetoothPairingRequest);
		} catch (IllegalArgumentException e2) {
			Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--6");
		}
	
		
		if(mSetupConnectionSuccess)
		{
			
			if(isBreakOpenProcess==true)
			{
				Log.e(DEBUG_TAG,"connecting bluetooth failed,beacuse user BreakOpenProcess--2");
				closeResourceInner();
				mSendingLock.unlock();		
				return -2;
			}
			
			mCtrlThread = new CtrlThread();
			mCtrlThread.start();
			mUnpackDataThread = new UnpackDataThread();
			mUnpackDataThread.start();
			mCallbackThread = new CallbackThread();
			mCallbackThread.start();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mOpenState = true;
			mSendingState = false;
			setDeviceState(STATE_CONNECTED);
			Log.e(DEBUG_TAG, "connecting bluetooth success");
			mSendingLock.unlock();		
		    return 0;
		  }
		else 
		{
		  openFailedReturned = true;
			setDeviceState(STATE_DISCONNECT);
			if (mSetupConnectionThread != null) {
				mSetupConnectionThread.cancel();
				mSetupConnectionThread = null;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.e(DEBUG_TAG, "connecting bluetooth failed");
			mSendingLock.unlock();
		   return -2;
		}
	}			                           
	
	/**
	 * Duplex open that also gives pinCode to the pairing receiver. It otherwise follows the same
	 * flow, with the same return codes, as openDevice(String, ExchangeCallback).
	 */
	@Override
	public synchronized int openDeviceWithSetpin(String address,
			String pinCode, ExchangeCallback callback) {
		mSendingLock.lock();
		if(mOpenState)
		{
			mSendingLock.unlock();
			return 0;
		}
		Log.d(DEBUG_TAG, "opening device" + address);
		Log.d(DEBUG_TAG, "commMode = MODE_DUPLEX");
		CommManager.stopSearchDevices();
		// needSetpin makes the pairing receiver offer pinCode. Every
		// close sets it back to false.
		needSetpin = true;
		this.pinCode = pinCode;
		this.address = address;
		mCallback = callback;
		reconnected = false;
		commMode = MODE_DUPLEX;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		
		mSetupBondCondition = new ConditionVariable();
		creabBondCount = 0;
		isBreakOpenProcess = false;
		readBlockFlag = false;
		pairing = false;
		msocketLock =new ReentrantLock();
		closeDevice = false;
		openFailedReturned = false;
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--4");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		synchronized (unpackObjectLock_data) {
			curUnpackState = BluetoothManager.FrameState.STX;
			rawDataList.clear();
			dataList.clear();
			commFrame = new CommFrame();
			calcLRC = (byte) 0x00;
		}
		
		if (!BluetoothAdapter.checkBluetoothAddress(address)) 
		{
			Log.e(DEBUG_TAG, "bluetooth device is not legal,"+address);
			mSendingLock.unlock();
			return -1;
		}
		mBtAdapter = mBluetoothAdapter;
		BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
		btDevice = device;
		
	
	if (!mBtAdapter.isEnabled()) {
		Log.e(DEBUG_TAG,"Bluetooth is not open,opening now!");
		HandlerThread BTHandlerThread=new HandlerThread("BluetoothOPThread");
		BTHandlerThread.start();
		Handler bluetoothhandler=new Handler(BTHandlerThread.getLooper());
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		sOpenBluetoothSuccess = false;
		mContext.registerReceiver(sBluezStateReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, bluetoothhandler);
		
		if (!mBtAdapter.enable())
		{
			Log.e(DEBUG_TAG,"Bluetooth is opening failed !");
			mContext.unregisterReceiver(sBluezStateReceiver);
			BTHandlerThread.quit();
			mSendingLock.unlock();
			return -2;
		}
		sOpenBluetoothCondition.block(10000);
		sOpenBluetoothCondition.close();
		mContext.unregisterReceiver(sBluezStateReceiver);
		BTHandlerThread.quit();
		if (sOpenBluetoothSuccess == false) {
			mSendingLock.unlock();
			return -2;
		}
	}


		
		if (mBtAdapter.isDiscovering())
		{
			Log.e(DEBUG_TAG,"is discovering, cancelDisCovery");
			mBtAdapter.cancelDiscovery();
		}
		broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
		broadcastThread.start();
		broadcastHandler = new Handler(broadcastThread.getLooper());
		IntentFilter filter = new IntentFilter();
		filter.addAction(PAIRING_REQUEST);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(bluetoothPairingRequest, filter,null,broadcastHandler);
	    userCloseDevice = false;
	    Log.d(DEBUG_TAG,"opendeviceWithsetpin()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
	    if(!ConnectStateReceiverRegistered)
		{
	    	try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				Log.d(DEBUG_TAG, "Receiver not registered--9--");
			}
			if (broadcastThreadConnect != null) {
				broadcastThreadConnect.quit();
			}
			broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
			broadcastThreadConnect.start();
			broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());
			IntentFilter filterConnect = new IntentFilter();
			filterConnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filterConnect.setPriority(Integer.MAX_VALUE);
			mContext.registerReceiver(bluetoothConnectStateRequest, filterConnect,null,broadcastHandlerConnect);
			ConnectStateReceiverRegistered = true;
		}
		
		mSetupConnectionSuccess = false;
		mSetupConnectionThread = new SetupConnectionThread(device);
		Log.d(DEBUG_TAG, "opendevice()--cancelDiscovery");
		mBtAdapter.cancelDiscovery();
		Log.d(DEBUG_TAG,"phone model=" + Build.MODEL);
		if(needPair == 0)
		{
			Log.d(DEBUG_TAG, "par file indicate this phone can not pair here.");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
			bondedLastTime = false;
			boolean returnValue = true;
			try {
				returnValue = ClsUtils.createBond(device.getClass(),device);
				
				if(returnValue == false){
					Log.e(DEBUG_TAG,"ClsUtils.createBond fail.");
					mSetupConnectionCondition.open();
				}else{
					Log.d(DEBUG_TAG, "opendevice()--wait pair");
					mSetupBondCondition.block(40000);
					mSetupBondCondition.close();
					mSetupBondCondition = null;
					if(device.getBondState() == BluetoothDevice.BOND_BONDED){
						mSetupConnectionThread.start();
						setDeviceState(STATE_CONNECTING);
					}else{
						broadcastThread.quit();
						
						try {
							mContext.unregisterReceiver(bluetoothPairingRequest);
						} catch (IllegalArgumentException e) {
							Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--7");
						}
						setDeviceState(STATE_DISCONNECT);
						if (mSetupConnectionThread != null) {
							mSetupConnectionThread.cancel();
							mSetupConnectionThread = null;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e(DEBUG_TAG,"opendevice--pair timeout or pinCode wrong");
						mSendingLock.unlock();
						return -2;
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(DEBUG_TAG,"Exception e--ClsUtils.createBond fail.");
				broadcastThread.quit();
				
				try {
					mContext.unregisterReceiver(bluetoothPairingRequest);
				} catch (IllegalArgumentException e1) {
					Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--8");
				}
				setDeviceState(STATE_DISCONNECT);
				if (mSetupConnectionThread != null) {
					mSetupConnectionThread.cancel();
					mSetupConnectionThread = null;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				Log.e(DEBUG_TAG,"opendevice--Exception e--ClsUtils.createBond fail.");
				mSendingLock.unlock();
				return -2;
			}  
		}
		else 
		{
			bondedLastTime = true;
			Log.d(DEBUG_TAG,"bonded last time, connect directly");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		
		mSetupConnectionCondition.block(30000*2);
		mSetupConnectionCondition.close();
		broadcastThread.quit();
		try {
			mContext.unregisterReceiver(bluetoothPairingRequest);
		} catch (IllegalArgumentException e2) {
			Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--9");
		}

		if(mSetupConnectionSuccess)
		{
			if(isBreakOpenProcess==true)
			{
				Log.e(DEBUG_TAG,"connecting bluetooth failed,beacuse user BreakOpenProcess--3");
				closeResourceInner();
				mSendingLock.unlock();		
				return -2;
			}
			mCtrlThread = new CtrlThread();
			mCtrlThread.start();
			mUnpackDataThread = new UnpackDataThread();
			mUnpackDataThread.start();
			mCallbackThread = new CallbackThread();
			mCallbackThread.start();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mOpenState = true;
			mSendingState = false;
			setDeviceState(STATE_CONNECTED);
			Log.e(DEBUG_TAG, "connecting bluetooth success");
			mSendingLock.unlock();		
			return 0;
		  }
		else 
		{
		  openFailedReturned= true;
			setDeviceState(STATE_DISCONNECT);
			if (mSetupConnectionThread != null) {
				mSetupConnectionThread.cancel();
				mSetupConnectionThread = null;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.e(DEBUG_TAG, "connecting bluetooth failed");
			mSendingLock.unlock();
		   return -2;
		}
	}

	/**
	 * Open with an explicit WorkMode. A mode other than the two known ones returns -3 before any
	 * state is changed; the rest follows openDevice.
	 */
	@Override
	public synchronized int openDevice(String address, ExchangeCallback callback, WorkMode mode) {
		mSendingLock.lock();
		if(mOpenState)
		{
			mSendingLock.unlock();
			return 0;
		}
		Log.d(DEBUG_TAG, "opening device" + address);
		// mode is compared by reference, so a null mode also falls through to -3.
		if (mode == (WorkMode.MODE_DUPLEX)) {
			commMode = MODE_DUPLEX;
			Log.d(DEBUG_TAG, "opening device" + "--CommunicationMode=" + "MODE_DUPLEX");

		} else if (mode == (WorkMode.MODE_MASTERSLAVE)) {
			commMode = MODE_MASTERSLAVE;
			Log.d(DEBUG_TAG, "opening device" + "--CommunicationMode=" + "MODE_MASTERSLAVE");

		} else {
			Log.d(DEBUG_TAG,"opening device" + "--CommunicationMode error");
			mSendingLock.unlock();
			return -3;
		}
		CommManager.stopSearchDevices();
		this.address = address;
		mCallback = callback;
		reconnected = false;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		
		mSetupBondCondition = new ConditionVariable();
		creabBondCount = 0;
		isBreakOpenProcess = false;
		readBlockFlag = false;
		pairing = false;
		msocketLock =new ReentrantLock();
		closeDevice = false;
		openFailedReturned = false;
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--6");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		synchronized (unpackObjectLock_data) {
			curUnpackState = BluetoothManager.FrameState.STX;
			rawDataList.clear();
			dataList.clear();
			commFrame = new CommFrame();
			calcLRC = (byte) 0x00;
		}
		
		if (!BluetoothAdapter.checkBluetoothAddress(address)) 
		{
			Log.e(DEBUG_TAG, "bluetooth device is not legal,"+address);
			mSendingLock.unlock();
			return -1;
		}
		mBtAdapter = mBluetoothAdapter;
		BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
		btDevice = device;
		
	
	if (!mBtAdapter.isEnabled()) {
		Log.e(DEBUG_TAG,"Bluetooth is not open,opening now!");
		HandlerThread BTHandlerThread=new HandlerThread("BluetoothOPThread");
		BTHandlerThread.start();
		Handler bluetoothhandler=new Handler(BTHandlerThread.getLooper());
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		sOpenBluetoothSuccess = false;
		mContext.registerReceiver(sBluezStateReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, bluetoothhandler);
		
		if (!mBtAdapter.enable())
		{
			Log.e(DEBUG_TAG,"Bluetooth is opening failed !");
			mContext.unregisterReceiver(sBluezStateReceiver);
			BTHandlerThread.quit();
			mSendingLock.unlock();
			return -2;
		}
		sOpenBluetoothCondition.block(10000);
		sOpenBluetoothCondition.close();
		mContext.unregisterReceiver(sBluezStateReceiver);
		BTHandlerThread.quit();
		if (sOpenBluetoothSuccess == false) {
			mSendingLock.unlock();
			return -2;
		}
	}


		
		if (mBtAdapter.isDiscovering()) 
		{
			Log.e(DEBUG_TAG,"is discovering, cancelDisCovery");
			mBtAdapter.cancelDiscovery();
		}
		broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
		broadcastThread.start();
		broadcastHandler = new Handler(broadcastThread.getLooper());
		IntentFilter filter = new IntentFilter();
		filter.addAction(PAIRING_REQUEST);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(bluetoothPairingRequest, filter,null,broadcastHandler);
	    userCloseDevice = false;
	    Log.d(DEBUG_TAG,"opendevice()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
	    if(!ConnectStateReceiverRegistered)
		{
	    	try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				Log.d(DEBUG_TAG, "Receiver not registered--8--");
			}
			if (broadcastThreadConnect != null) {
				broadcastThreadConnect.quit();
			}
			broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
			broadcastThreadConnect.start();
			broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());
			IntentFilter filterConnect = new IntentFilter();
			filterConnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filterConnect.setPriority(Integer.MAX_VALUE);
			mContext.registerReceiver(bluetoothConnectStateRequest, filterConnect,null,broadcastHandlerConnect);
			ConnectStateReceiverRegistered = true;
		}
		
		mSetupConnectionSuccess = false;
		mSetupConnectionThread = new SetupConnectionThread(device);
		Log.d(DEBUG_TAG, "opendevice()--cancelDiscovery");
		mBtAdapter.cancelDiscovery();
		Log.d(DEBUG_TAG,"phone model=" + Build.MODEL);
		if(needPair == 0)
		{
			Log.d(DEBUG_TAG, "par file indicate this phone can not pair here.");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
			bondedLastTime = false;
			boolean returnValue = true;
			try {
				returnValue = ClsUtils.createBond(device.getClass(),device);
				
				if(returnValue == false){
					Log.e(DEBUG_TAG,"ClsUtils.createBond fail.");
					mSetupConnectionCondition.open();
				}else{
					Log.d(DEBUG_TAG, "opendevice()--wait pair");
					mSetupBondCondition.block(40000);
					mSetupBondCondition.close();
					mSetupBondCondition = null;
					if(device.getBondState() == BluetoothDevice.BOND_BONDED){
						mSetupConnectionThread.start();
						setDeviceState(STATE_CONNECTING);
					}else{
						broadcastThread.quit();
						
						try {
							mContext.unregisterReceiver(bluetoothPairingRequest);
						} catch (IllegalArgumentException e) {
							Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--13");
						}
						setDeviceState(STATE_DISCONNECT);
						if (mSetupConnectionThread != null) {
							mSetupConnectionThread.cancel();
							mSetupConnectionThread = null;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e(DEBUG_TAG,"opendevice--pair timeout or pinCode wrong");
						mSendingLock.unlock();
						return -2;
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(DEBUG_TAG,"Exception e--ClsUtils.createBond fail.");
				broadcastThread.quit();
				
				try {
					mContext.unregisterReceiver(bluetoothPairingRequest);
				} catch (IllegalArgumentException e1) {
					Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--14");
				}
				setDeviceState(STATE_DISCONNECT);
				if (mSetupConnectionThread != null) {
					mSetupConnectionThread.cancel();
					mSetupConnectionThread = null;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				Log.e(DEBUG_TAG,"opendevice--Exception e--ClsUtils.createBond fail.");
				mSendingLock.unlock();
				return -2;
			}  
		}
		else 
		{
			bondedLastTime = true;
			Log.d(DEBUG_TAG,"bonded last time, connect directly");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		
		
		mSetupConnectionCondition.block(30000*2);
		mSetupConnectionCondition.close();
		broadcastThread.quit();
		try {
			mContext.unregisterReceiver(bluetoothPairingRequest);
		} catch (IllegalArgumentException e2) {
			Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--15");
		}
	
		
		if(mSetupConnectionSuccess)
		{
			if(isBreakOpenProcess==true)
			{
				Log.e(DEBUG_TAG,"connecting bluetooth failed,beacuse user BreakOpenProcess--5");
				closeResourceInner();
				mSendingLock.unlock();		
				return -2;
			}
			mCtrlThread = new CtrlThread();
			mCtrlThread.start();
			mUnpackDataThread = new UnpackDataThread();
			mUnpackDataThread.start();
			mCallbackThread = new CallbackThread();
			mCallbackThread.start();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mOpenState = true;
			mSendingState = false;
			setDeviceState(STATE_CONNECTED);
			Log.e(DEBUG_TAG, "connecting bluetooth success");
			mSendingLock.unlock();		
			return 0;
		  }
		else 
		{
		  openFailedReturned = true;
			setDeviceState(STATE_DISCONNECT);
			if (mSetupConnectionThread != null) {
				mSetupConnectionThread.cancel();
				mSetupConnectionThread = null;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.e(DEBUG_TAG, "connecting bluetooth failed");
			mSendingLock.unlock();
		   return -2;
		}
	}
	/**
	 * Pin-setting open with an explicit WorkMode. For an unknown mode it returns -3 before
	 * needSetpin or pinCode are touched.
	 */
	@Override
	public synchronized int openDeviceWithSetpin(String address,
			String pinCode, ExchangeCallback callback, WorkMode mode) {
		mSendingLock.lock();
		if(mOpenState)
		{
			mSendingLock.unlock();
			return 0;
		}
		Log.d(DEBUG_TAG, "opening device" + address);
		if (mode == (WorkMode.MODE_DUPLEX)) {
			commMode = MODE_DUPLEX;
			Log.d(DEBUG_TAG, "opening device" + "--CommunicationMode=" + "MODE_DUPLEX");

		} else if (mode == (WorkMode.MODE_MASTERSLAVE)) {
			commMode = MODE_MASTERSLAVE;
			Log.d(DEBUG_TAG, "opening device" + "--CommunicationMode=" + "MODE_MASTERSLAVE");

		} else {
			Log.d(DEBUG_TAG,"opening device" + "--CommunicationMode error");
			mSendingLock.unlock();
			return -3;
		}
		CommManager.stopSearchDevices();
		needSetpin = true;
		this.pinCode = pinCode;
		this.address = address;
		mCallback = callback;
		reconnected = false;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		

		mSetupBondCondition = new ConditionVariable();
		creabBondCount = 0;
		isBreakOpenProcess = false;
		readBlockFlag = false;
		pairing = false;
		msocketLock =new ReentrantLock();
		closeDevice = false;
		openFailedReturned = false;
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--5");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		synchronized (unpackObjectLock_data) {
			curUnpackState = BluetoothManager.FrameState.STX;
			rawDataList.clear();
			dataList.clear();
			commFrame = new CommFrame();
			calcLRC = (byte) 0x00;
		}
		
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.e(DEBUG_TAG, "bluetooth device is not legal,"+address);
			mSendingLock.unlock();
			return -1;
		}
		mBtAdapter = mBluetoothAdapter;
		BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
		btDevice = device;
		
	
	if (!mBtAdapter.isEnabled()) {
		Log.e(DEBUG_TAG,"Bluetooth is not open,opening now!");
		HandlerThread BTHandlerThread=new HandlerThread("BluetoothOPThread");
		BTHandlerThread.start();
		Handler bluetoothhandler=new Handler(BTHandlerThread.getLooper());
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		sOpenBluetoothSuccess = false;
		mContext.registerReceiver(sBluezStateReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, bluetoothhandler);
		
		if (!mBtAdapter.enable())
		{
			Log.e(DEBUG_TAG,"Bluetooth is opening failed !");
			mContext.unregisterReceiver(sBluezStateReceiver);
			BTHandlerThread.quit();
			mSendingLock.unlock();
			return -2;
		}
		sOpenBluetoothCondition.block(10000);
		sOpenBluetoothCondition.close();
		mContext.unregisterReceiver(sBluezStateReceiver);
		BTHandlerThread.quit();
		if (sOpenBluetoothSuccess == false) {
			mSendingLock.unlock();
			return -2;
		}
	}


		
		if (mBtAdapter.isDiscovering()) 
		{
			Log.e(DEBUG_TAG,"is discovering, cancelDisCovery");
			mBtAdapter.cancelDiscovery();
		}
		broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
		broadcastThread.start();
		broadcastHandler = new Handler(broadcastThread.getLooper());
		IntentFilter filter = new IntentFilter();
		filter.addAction(PAIRING_REQUEST); 
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(bluetoothPairingRequest, filter,null,broadcastHandler);  
	    userCloseDevice = false;
	    Log.d(DEBUG_TAG,"opendeviceWithsetpin()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
	    if(!ConnectStateReceiverRegistered)
		{
	    	try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				Log.d(DEBUG_TAG, "Receiver not registered--9--");
			}
			if (broadcastThreadConnect != null) {
				broadcastThreadConnect.quit();
			}
			broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
			broadcastThreadConnect.start();
			broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());
			IntentFilter filterConnect = new IntentFilter();
			filterConnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filterConnect.setPriority(Integer.MAX_VALUE);
			mContext.registerReceiver(bluetoothConnectStateRequest, filterConnect,null,broadcastHandlerConnect);
			ConnectStateReceiverRegistered = true;
		}
	    
		mSetupConnectionSuccess = false;
		mSetupConnectionThread = new SetupConnectionThread(device);
		Log.d(DEBUG_TAG, "opendevice()--cancelDiscovery");
		mBtAdapter.cancelDiscovery();
		Log.d(DEBUG_TAG,"phone model=" + Build.MODEL);
		if(needPair == 0)
		{
			Log.d(DEBUG_TAG, "par file indicate this phone can not pair here.");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
			bondedLastTime = false;
			boolean returnValue = true;
			try {
				returnValue = ClsUtils.createBond(device.getClass(),device);
				
				if(returnValue == false){
					Log.e(DEBUG_TAG,"ClsUtils.createBond fail.");
					mSetupConnectionCondition.open();
				}else{
					Log.d(DEBUG_TAG, "opendevice()--wait pair");
					mSetupBondCondition.block(40000);
					mSetupBondCondition.close();
					mSetupBondCondition = null;
					if(device.getBondState() == BluetoothDevice.BOND_BONDED){
						mSetupConnectionThread.start();
						setDeviceState(STATE_CONNECTING);
					}else{
						broadcastThread.quit();
						
						try {
							mContext.unregisterReceiver(bluetoothPairingRequest);
						} catch (IllegalArgumentException e) {
							Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--10");
						}
						setDeviceState(STATE_DISCONNECT);
						if (mSetupConnectionThread != null) {
							mSetupConnectionThread.cancel();
							mSetupConnectionThread = null;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e(DEBUG_TAG,"opendevice--pair timeout or pinCode wrong");
						mSendingLock.unlock();
						return -2;
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(DEBUG_TAG,"Exception e--ClsUtils.createBond fail.");
				broadcastThread.quit();
				
				try {
					mContext.unregisterReceiver(bluetoothPairingRequest);
				} catch (IllegalArgumentException e1) {
					Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--11");
				}
				setDeviceState(STATE_DISCONNECT);
				if (mSetupConnectionThread != null) {
					mSetupConnectionThread.cancel();
					mSetupConnectionThread = null;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				Log.e(DEBUG_TAG,"opendevice--Exception e--ClsUtils.createBond fail.");
				mSendingLock.unlock();
				return -2;
			}  
		}
		else 
		{
			bondedLastTime = true;
			Log.d(DEBUG_TAG,"bonded last time, connect directly");
			mSetupConnectionThread.start();
			setDeviceState(STATE_CONNECTING);
		}
		
		
		mSetupConnectionCondition.block(30000*2);
		mSetupConnectionCondition.close();
		broadcastThread.quit();
		try {
			mContext.unregisterReceiver(bluetoothPairingRequest);
		} catch (IllegalArgumentException e2) {
			Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--12");
		}
	
		
		if(mSetupConnectionSuccess)
		{
			if(isBreakOpenProcess==true)
			{
				Log.e(DEBUG_TAG,"connecting bluetooth failed,beacuse user BreakOpenProcess--4");
				closeResourceInner();
				mSendingLock.unlock();		
				return -2;
			}
			mCtrlThread = new CtrlThread();
			mCtrlThread.start();
			mUnpackDataThread = new UnpackDataThread();
			mUnpackDataThread.start();
			mCallbackThread = new CallbackThread();
			mCallbackThread.start();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mOpenState = true;
			mSendingState = false;
			setDeviceState(STATE_CONNECTED);
			Log.e(DEBUG_TAG, "connecting bluetooth success");
			mSendingLock.unlock();		
			return 0;
		  }
		else 
		{
		  openFailedReturned = true;
			setDeviceState(STATE_DISCONNECT);
			if (mSetupConnectionThread != null) {
				mSetupConnectionThread.cancel();
				mSetupConnectionThread = null;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.e(DEBUG_TAG, "connecting bluetooth failed");
			mSendingLock.unlock();
		   return -2;
		}
	}
	
	/**
	 * Reopens the last address after a broken link. The reconnect thread in exchangeData calls it
	 * after closeResourceForReconnect. It keeps commMode and mCallback, skips bonding, registers
	 * the pairing receiver for PAIRING_REQUEST only, and sets isreconnectOpen so that
	 * SetupConnectionThread makes no fallback attempts. Returns 0, -1 or -2 like the other opens,
	 * and its caller ignores the result.
	 */
	private synchronized int openDeviceForReconnect(String address) {
		mSendingLock.lock();
		if (mOpenState) {
			mSendingLock.unlock();
			return 0;
		}
		Log.d(DEBUG_TAG, "opening device ForReconnect" + address);
		synchronized (unpackObjectLock_data) {
			curUnpackState = BluetoothManager.FrameState.STX;
			rawDataList.clear();
			dataList.clear();
			commFrame = new CommFrame();
			calcLRC = (byte) 0x00;
		}
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = true;
		
		readBlockFlag = false;
		msocketLock =new ReentrantLock();

		closeDevice = false;
		openFailedReturned = false;
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.e(DEBUG_TAG, "bluetooth device is not legal,"+address);
			mSendingLock.unlock();
			return -1;
		}
		mBtAdapter = mBluetoothAdapter;
		// btDevice is not updated here; it keeps the device of the last user-facing open.
		BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
		
	
	if (!mBtAdapter.isEnabled()) {
		Log.e(DEBUG_TAG,"Bluetooth is not open,opening now!");
		HandlerThread BTHandlerThread=new HandlerThread("BluetoothOPThread");
		BTHandlerThread.start();
		Handler bluetoothhandler=new Handler(BTHandlerThread.getLooper());
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		sOpenBluetoothSuccess = false;
		mContext.registerReceiver(sBluezStateReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, bluetoothhandler);
		
		if (!mBtAdapter.enable())
		{
			Log.e(DEBUG_TAG,"Bluetooth is opening failed !");
			mContext.unregisterReceiver(sBluezStateReceiver);
			BTHandlerThread.quit();
			mSendingLock.unlock();
			return -2;
		}
		sOpenBluetoothCondition.block(10000);
		sOpenBluetoothCondition.close();
		mContext.unregisterReceiver(sBluezStateReceiver);
		BTHandlerThread.quit();
		if (sOpenBluetoothSuccess == false) {
			mSendingLock.unlock();
			return -2;
		}
	}


		
		if (mBtAdapter.isDiscovering()) {
			Log.e(DEBUG_TAG,"is discovering, cancelDisCovery");
			mBtAdapter.cancelDiscovery();
		}
		broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
		broadcastThread.start();
		broadcastHandler = new Handler(broadcastThread.getLooper());
		IntentFilter filter = new IntentFilter();
		filter.addAction(PAIRING_REQUEST); 
		filter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(bluetoothPairingRequest, filter,null,broadcastHandler);  
	    userCloseDevice = false;
	    Log.d(DEBUG_TAG,"opendeviceForReconnect()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
	    if(!ConnectStateReceiverRegistered)
		{
	    	try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				Log.d(DEBUG_TAG, "Receiver not registered--10--");
			}
			if (broadcastThreadConnect != null) {
				broadcastThreadConnect.quit();
			}
			broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
			broadcastThreadConnect.start();
			broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());
			IntentFilter filterConnect = new IntentFilter();
			filterConnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filterConnect.setPriority(Integer.MAX_VALUE);
			mContext.registerReceiver(bluetoothConnectStateRequest, filterConnect,null,broadcastHandlerConnect);
			ConnectStateReceiverRegistered = true;
		}
	    
		mSetupConnectionSuccess = false;
		// The thread is started without any bonding step, even when needPair is set.
		mSetupConnectionThread = new SetupConnectionThread(device);
		mSetupConnectionThread.start();
		setDeviceState(STATE_CONNECTING);
		// 21000 * 5 = 105000 ms, longer than the 60 s wait of the user-facing opens.
		mSetupConnectionCondition.block(21000*5);
		mSetupConnectionCondition.close();
		broadcastThread.quit();
		try {
			mContext.unregisterReceiver(bluetoothPairingRequest);
		} catch (IllegalArgumentException e2) {
			Log.e(DEBUG_TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--16");
		}

		// There is no breakOpenProcess check here, and isBreakOpenProcess is cleared only by the
		// user-facing opens.
		if (mSetupConnectionSuccess) {
			mCtrlThread = new CtrlThread();
			mCtrlThread.start();
			mUnpackDataThread = new UnpackDataThread();
			mUnpackDataThread.start();
			mCallbackThread = new CallbackThread();
			mCallbackThread.start();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mOpenState = true;
			mSendingState = false;
			Log.e(DEBUG_TAG, "connecting bluetooth success");
			setDeviceState(STATE_CONNECTED);
			mSendingLock.unlock();
			return 0;
		}
		else
		{
			// Unlike the user-facing opens, there is no 100 ms pause after cancelling here.
			openFailedReturned = true;
			setDeviceState(STATE_DISCONNECT);

			if (mSetupConnectionThread != null) {
				mSetupConnectionThread.cancel();
				mSetupConnectionThread = null;
			}
			Log.e(DEBUG_TAG, "connecting bluetooth failed");
			 mSendingLock.unlock();
			return -2;
		}

	}

	/**
	 * Returns to connected and idle with the default timeouts; mOpenState is left unchanged.
	 */
	final void resetSendVar() {
		mAckTimeout = 1000;
		mDataTimeout = 5000;
		setDeviceState(STATE_CONNECTED);
		mSendingState = false;
	}

	/**
	 * Returns to the closed state. After this every exchange returns -2 and opens go ahead again.
	 */
	final void resetOpenVar() {
		mAckTimeout = 1000;
		mDataTimeout = 5000;
		setDeviceState(STATE_DISCONNECT);
		mSendingState = false;
		mOpenState = false;
	}


	/**
	 * Closes the link. It releases any blocked sender, cancels the timers, quits the three looper
	 * threads, cancels SetupConnectionThread and closes the ExchangeThread socket, then waits up
	 * to 3 s for an ACL disconnect and resets all state. If the ACL wait plus 100 ms took under 2
	 * s, a further 1 s sleep follows. Example: a broadcast after 400 ms gives about 500 ms, then
	 * 1000 ms more; a full 3000 ms timeout adds nothing.
	 */
	@Override
	public synchronized void closeDevice() {
		mSendingLock.lock();
		if (!mOpenState) {
			mSendingLock.unlock();
			return ;
		}
		Log.d(DEBUG_TAG, "closing device");
		

		// userCloseDevice stops the reconnect thread that exchangeData starts.
		closeDevice = true;  
		
		
		userCloseDevice = true;
		reconnected = false;
		// Releases a downloadSendData caller so it does not stay blocked across the close.
		mSendFrameBlockConditione.open();
		
		if (mWaitDataTimeoutTimer != null) {
			mWaitDataTimeoutTimer.cancel();
			mWaitDataTimeoutTimer = null;
		}
		if (mWaitAckTimeoutTimer != null) {
			mWaitAckTimeoutTimer.cancel();
			mWaitAckTimeoutTimer = null;
		}
		if (mCallbackHandler != null) {
			// removeMessages(0) only drops messages whose what is 0; quitting the looper discards
			// whatever else is still queued.
			mCallbackHandler.removeMessages(0);
			mCallbackHandler.getLooper().quit();
			mCallbackHandler = null;
			mCallbackThread = null;
		}
		if (mCtrlHandler != null) {
			mCtrlHandler.removeMessages(0);
			mCtrlHandler.getLooper().quit();
			mCtrlHandler = null;
			mCtrlThread = null;
		}
		if (mUnpackDataHandler != null) {
			mUnpackDataHandler.removeMessages(0);
			mUnpackDataHandler.getLooper().quit();
			mUnpackDataHandler = null;
			mUnpackDataThread = null;
		}
		if (mSetupConnectionThread != null) {
			mSetupConnectionThread.cancel();
			mSetupConnectionThread = null;
		}
	
		// The exchange socket is closed last, after the loopers that could still post writes or
		// callbacks have been stopped.
		if(mExchangeThread != null){
			mExchangeThread.cancel();
			mExchangeThread = null;
		}
		
		
		
		long tempTime1 = System.currentTimeMillis();
		Log.d(DEBUG_TAG,"close--wait ACL disconnect broadcast");
		mCloseDeviceCondition.block(3000);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		mCloseDeviceCondition.close();
		
        Log.d(DEBUG_TAG,"closeResource()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
		
		// The ACL receiver is unregistered here, so the next open registers it again.
		if (ConnectStateReceiverRegistered) {
			
			try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e2) {
				Log.d(DEBUG_TAG, "Receiver not registered--13--");
			}
		}   
		
		needSetpin = false;
		resetOpenVar();
		commMode = -1;
		isExchanging = false;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--7");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		msocketLock = null; 
		
		long tempTime2 = System.currentTimeMillis();
		Log.d(DEBUG_TAG, "tempTime2=" + tempTime2 + ",tempTime1=" +tempTime1 + ",tempTime2-tempTime1=" + (tempTime2-tempTime1));
		if((tempTime2-tempTime1)< 2000)
         {
        	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}   
		mSendingLock.unlock();
		Log.d(DEBUG_TAG, "closing device end");
		return;
	}
	
	/**
	 * Same as closeDevice(), but with shutDown true it first sends an 'S' message in STATE_CLOSING
	 * and arms a 1000 ms ack timer. It then waits until that timer's task opens
	 * mShutDownCondition.
	 */
	public synchronized void closeDevice(boolean shutDown) {
		mSendingLock.lock();
		if (!mOpenState) {
			mSendingLock.unlock();
			return ;
		}
		Log.e(DEBUG_TAG, "closing device");
		
		closeDevice = true;  
		
		
		userCloseDevice = true;
		reconnected = false;
		mSendFrameBlockConditione.open();
		
		
		if (shutDown == true) {
			if (isExchanging) {
				isExchanging = false;
			}
			setDeviceState(STATE_CLOSING);
			// Marking the link as busy makes exchanges started during the shutdown wait return -1.
			mSendingState = true;
			mShutDownCount = 0;
			CommData shutDownData = new CommData((byte) 'S', null);
			mAckTimeout = 1000;
			if (mWaitAckTimeoutTimer != null) {
				mWaitAckTimeoutTimer.cancel();
				mWaitAckTimeoutTimer = null;
			}
			mWaitAckTimeoutTimer = new Timer();
			mWaitAckTimeoutTimer.schedule(new WaitAckTimeoutTask(), mAckTimeout);
			exchangeData(shutDownData);
			// The lock is released during the unbounded wait and taken again afterwards, before
			// the rest of the teardown.
			mSendingLock.unlock();
			mShutDownCondition.block();
			mShutDownCondition.close();
			mSendingLock.lock();	
		}
	

		if (mWaitDataTimeoutTimer != null) {
			mWaitDataTimeoutTimer.cancel();
			mWaitDataTimeoutTimer = null;
		}
		if (mWaitAckTimeoutTimer != null) {
			mWaitAckTimeoutTimer.cancel();
			mWaitAckTimeoutTimer = null;
		}
		if (mCallbackHandler != null) {
			mCallbackHandler.removeMessages(0);
			mCallbackHandler.getLooper().quit();
			mCallbackHandler = null;
			mCallbackThread = null;
		}
		if (mCtrlHandler != null) {
			mCtrlHandler.removeMessages(0);
			mCtrlHandler.getLooper().quit();
			mCtrlHandler = null;
			mCtrlThread = null;
		}
		if (mUnpackDataHandler != null) {
			mUnpackDataHandler.removeMessages(0);
			mUnpackDataHandler.getLooper().quit();
			mUnpackDataHandler = null;
			mUnpackDataThread = null;
		}
		if (mSetupConnectionThread != null) {
			mSetupConnectionThread.cancel();
			mSetupConnectionThread = null;
		}
	
		if(mExchangeThread != null){
			mExchangeThread.cancel();
			mExchangeThread = null;
		}
		
	
		
		long tempTime1 = System.currentTimeMillis();
		Log.d(DEBUG_TAG,"close--wait ACL disconnect broadcast");
		mCloseDeviceCondition.block(3000);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		mCloseDeviceCondition.close();
		
        Log.d(DEBUG_TAG,"closeResource()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
		
		if (ConnectStateReceiverRegistered) {
			
			try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e2) {
				Log.d(DEBUG_TAG, "Receiver not registered--13--");
			}
		}   
			
		needSetpin = false;
		resetOpenVar();
		commMode = -1;
		isExchanging = false;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--8");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		msocketLock = null; 
		
		long tempTime2 = System.currentTimeMillis();
		Log.d(DEBUG_TAG, "tempTime2=" + tempTime2 + ",tempTime1=" +tempTime1 + ",tempTime2-tempTime1=" + (tempTime2-tempTime1));
		if((tempTime2-tempTime1)< 2000)
         {
        	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}   
		mSendingLock.unlock();
		Log.d(DEBUG_TAG, "closing device end");
		return;
	}
	
	/**
	 * Same teardown as closeDevice(), with the same ACL wait and the same minimum duration.
	 */
	@Override
	public synchronized void closeResource() {
		mSendingLock.lock();
		if (!mOpenState) {
			mSendingLock.unlock();
			return ;
		}
		Log.d(DEBUG_TAG, "closing Resource");
		closeDevice = true;  
		userCloseDevice = true;
		reconnected = false;
		mSendFrameBlockConditione.open();
		if (mWaitDataTimeoutTimer != null) {
			mWaitDataTimeoutTimer.cancel();
			mWaitDataTimeoutTimer = null;
		}
		if (mWaitAckTimeoutTimer != null) {
			mWaitAckTimeoutTimer.cancel();
			mWaitAckTimeoutTimer = null;
		}
		if (mCallbackHandler != null) {
			mCallbackHandler.removeMessages(0);
			mCallbackHandler.getLooper().quit();
			mCallbackHandler = null;
			mCallbackThread = null;
		}
		if (mCtrlHandler != null) {
			mCtrlHandler.removeMessages(0);
			mCtrlHandler.getLooper().quit();
			mCtrlHandler = null;
			mCtrlThread = null;
		}
		if (mUnpackDataHandler != null) {
			mUnpackDataHandler.removeMessages(0);
			mUnpackDataHandler.getLooper().quit();
			mUnpackDataHandler = null;
			mUnpackDataThread = null;
		}
		if (mSetupConnectionThread != null) {
			mSetupConnectionThread.cancel();
			mSetupConnectionThread = null;
		}
	
		if(mExchangeThread != null){
			mExchangeThread.cancel();
			mExchangeThread = null;
		}
		
		
		
		long tempTime1 = System.currentTimeMillis();
		Log.d(DEBUG_TAG,"close--wait ACL disconnect broadcast");
		mCloseDeviceCondition.block(3000);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		mCloseDeviceCondition.close();
		
        Log.d(DEBUG_TAG,"closeResource()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
		
		if (ConnectStateReceiverRegistered) {
			
			try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e2) {
				Log.d(DEBUG_TAG, "Receiver not registered--13--");
			}
		}   
			
		resetOpenVar();
		needSetpin = false;
		commMode = -1;
		isExchanging = false;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--9");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		msocketLock = null; 
		
		long tempTime2 = System.currentTimeMillis();
		Log.d(DEBUG_TAG, "tempTime2=" + tempTime2 + ",tempTime1=" +tempTime1 + ",tempTime2-tempTime1=" + (tempTime2-tempTime1));
		if((tempTime2-tempTime1)< 2000)
         {
        	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}   
		mSendingLock.unlock();
		Log.d(DEBUG_TAG, "closing Resource end");
		return;
	}

	/**
	 * Teardown for an open that connected but was broken off. It takes no lock and does not check
	 * mOpenState, because its caller already holds mSendingLock and has not yet raised mOpenState.
	 */
	private void closeResourceInner() {
		
		Log.d(DEBUG_TAG, "closeResourceInner");
		closeDevice = true;  
		userCloseDevice = true;
		reconnected = false;
		mSendFrameBlockConditione.open();
		if (mWaitDataTimeoutTimer != null) {
			mWaitDataTimeoutTimer.cancel();
			mWaitDataTimeoutTimer = null;
		}
		if (mWaitAckTimeoutTimer != null) {
			mWaitAckTimeoutTimer.cancel();
			mWaitAckTimeoutTimer = null;
		}
		if (mCallbackHandler != null) {
			mCallbackHandler.removeMessages(0);
			mCallbackHandler.getLooper().quit();
			mCallbackHandler = null;
			mCallbackThread = null;
		}
		if (mCtrlHandler != null) {
			mCtrlHandler.removeMessages(0);
			mCtrlHandler.getLooper().quit();
			mCtrlHandler = null;
			mCtrlThread = null;
		}
		if (mUnpackDataHandler != null) {
			mUnpackDataHandler.removeMessages(0);
			mUnpackDataHandler.getLooper().quit();
			mUnpackDataHandler = null;
			mUnpackDataThread = null;
		}
		if (mSetupConnectionThread != null) {
			mSetupConnectionThread.cancel();
			mSetupConnectionThread = null;
		}
	
		if(mExchangeThread != null){
			mExchangeThread.cancel();
			mExchangeThread = null;
		}
		
		
		
		long tempTime1 = System.currentTimeMillis();
		Log.d(DEBUG_TAG,"close--wait ACL disconnect broadcast");
		mCloseDeviceCondition.block(3000);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		mCloseDeviceCondition.close();
		
        Log.d(DEBUG_TAG,"closeResource()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
		
		if (ConnectStateReceiverRegistered) {
			
			try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e2) {
				Log.d(DEBUG_TAG, "Receiver not registered--13--");
			}
		}   
			
		resetOpenVar();
		needSetpin = false;
		commMode = -1;
		isExchanging = false;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		if(mScanTimeoutTimer != null)
		{
			Log.d(DEBUG_TAG, "cancel mScanTimeoutTimer--9");
			mScanTimeoutTimer.cancel();
			mScanTimeoutTimer = null;
		}
		msocketLock = null; 
		
		long tempTime2 = System.currentTimeMillis();
		Log.d(DEBUG_TAG, "tempTime2=" + tempTime2 + ",tempTime1=" +tempTime1 + ",tempTime2-tempTime1=" + (tempTime2-tempTime1));
		if((tempTime2-tempTime1)< 2000)
         {
        	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}   
		Log.d(DEBUG_TAG, "closeResourceInner done");

		return ;	
	}
	
	/**
	 * Short teardown before a reconnect, with no ACL wait and no minimum delay. It keeps commMode
	 * and mCallback, so openDeviceForReconnect carries on with the same mode and callback, and it
	 * leaves closeDevice and isExchanging as they are.
	 */
	private synchronized void closeResourceForReconnect() {
		mSendingLock.lock();
		if (!mOpenState) {
			mSendingLock.unlock();
			return ;
		}
		Log.d(DEBUG_TAG, "closeResourceForReconnect");
		// userCloseDevice is raised here and cleared again by openDeviceForReconnect.
		userCloseDevice = true;
		reconnected = false;
		
		mSendFrameBlockConditione.open();

		if (mWaitDataTimeoutTimer != null) {
			mWaitDataTimeoutTimer.cancel();
			mWaitDataTimeoutTimer = null;
		}
		if (mWaitAckTimeoutTimer != null) {
			mWaitAckTimeoutTimer.cancel();
			mWaitAckTimeoutTimer = null;
		}
		if (mCallbackHandler != null) {
			mCallbackHandler.removeMessages(0);
			mCallbackHandler.getLooper().quit();
			mCallbackHandler = null;
			mCallbackThread = null;
		}
		if (mCtrlHandler != null) {
			mCtrlHandler.removeMessages(0);
			mCtrlHandler.getLooper().quit();
			mCtrlHandler = null;
			mCtrlThread = null;
		}
		if (mUnpackDataHandler != null) {
			mUnpackDataHandler.removeMessages(0);
			mUnpackDataHandler.getLooper().quit();
			mUnpackDataHandler = null;
			mUnpackDataThread = null;
		}
		if (mSetupConnectionThread != null) {
			mSetupConnectionThread.cancel();
			mSetupConnectionThread = null;
		}

		if(mExchangeThread != null){
			mExchangeThread.cancel();
			mExchangeThread = null;
		}

		
        Log.d(DEBUG_TAG,"closeResource()--ConnectStateReceiverRegistered=" + ConnectStateReceiverRegistered);
		
		if (ConnectStateReceiverRegistered) {
			
			try {
				mContext.unregisterReceiver(bluetoothConnectStateRequest);
				ConnectStateReceiverRegistered = false;
			} catch (IllegalArgumentException e2) {
				Log.d(DEBUG_TAG, "Receiver not registered--13--");
			}
		}   
		
		resetOpenVar();
		needSetpin = false;
		mDeviceState_temp = -1;
		isDataTimeout = false;
		isreconnectOpen = false;
		msocketLock = null; 
			
		mSendingLock.unlock();
		Log.d(DEBUG_TAG, "closeResourceForReconnect end");
		return ;
	}

	
	/**
	 * Bundled parameter table loaded by the constructor.
	 */
	BluetoothCommParam mBluetoothCommParameter = null;
	private static final String TAG_BLUETOOTH_STRING = "bluetooth";
	private static final String PATH_RESOURCE_STRING = "com/landicorp/liu/comm/api/BluetoothCommParams.xml";
	/**
	 * These three values are -1 until a SetupConnectionThread loads them. run updates rfCommMethod
	 * and sleepTime after a success and saves them.
	 */
	short rfCommMethod = -1;
	short sleepTime = -1;
	short needPair = -1;
	
private static final String SAVED_COMMPARAMETER = "saved_commparameter";
private static final String COMMPARAMETER_WAVE = "commparameter_wave";
private static final String COMMPARAMETER_SENDBAUD = "commparameter_send_baudrate";
private static final String COMMPARAMETER_SENDVOLUME = "commparameter_send_volume";
private static final String COMMPARAMETER_RECVBAUD = "commparameter_recv_baudrate";
private static final String COMMPARAMETER_VOLTAGE = "commparameter_voltage";
private static final String COMMPARAMETER_AUDIOSOURCE = "commparameter_audio_source";
private static final String COMMPARAMETER_MODEL = "commparameter_model";
private static final String COMMPARAMETER_FRAMELENGTH = "commparameter_frame_length";
private static final String COMMPARAMETER_RFCOMMMETHOD = "commparameter_rfCommMethod";


	/**
	 * Writes param to filesDir/btCommParam/btCommParams.xml through CommParameter.save and returns
	 * its result. The directory and an empty file are created only when the directory is missing,
	 * and a failure to create the file returns false.
	 */
	final boolean saveBluetoothCommParameterToFileSystem(Context context, BluetoothCommParam param) {
		CommParameter parameter = new CommParameter(param);
		Log.d(DEBUG_TAG, "save par to filesystem,BluetoothCommParam.rfCommMethod=" + param.XCP_getRfCommMethod()
				+ ",BluetoothCommParam.sleepTime=" + param.XCP_getSleepTime()
				+ ",BluetoothCommParam.needPair=" + param.XCP_getNeedPair());
		File filesDir = context.getFilesDir();
		File btComParDir = new File(String.valueOf(filesDir.getPath()) + File.separator + "btCommParam");
		File btComParFile = new File(String.valueOf(filesDir.getPath()) + File.separator + "btCommParam"
				+ File.separator + "btCommParams.xml");
		if (!btComParDir.exists()) {
			btComParDir.mkdirs();
			try {
				btComParFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(DEBUG_TAG, "save--btComParFile.createNewFile() failure!---IOException");
				return false;
			}
		}
		Log.d(DEBUG_TAG, "save path = " + btComParFile.getAbsolutePath());
		if (parameter.save(btComParFile.getAbsolutePath())) {
			Log.d(DEBUG_TAG, "save path success!");
			return true;
		}
		Log.d(DEBUG_TAG, "save path failure!");
		return false;
	}

	/**
	 * Reads the same file back. Returns null when the file does not exist or CommParameter.load
	 * fails, which makes SetupConnectionThread use the bundled table.
	 */
	final BluetoothCommParam loadBluetoothCommParameterFromFileSystem(Context context) {
		CommParameter parameter = new CommParameter();
		File filesDir = context.getFilesDir();
		new File(String.valueOf(filesDir.getPath()) + File.separator + "btCommParam");
		File btComParFile = new File(String.valueOf(filesDir.getPath()) + File.separator + "btCommParam"
				+ File.separator + "btCommParams.xml");
		if (!btComParFile.exists()) {
			Log.d(DEBUG_TAG, "load-- " + btComParFile.toString() + ",not exist ");
			return null;
		}
		Log.d(DEBUG_TAG, "Load path = " + btComParFile.getAbsolutePath());
		if (parameter.load(btComParFile.getAbsolutePath())) {
			Log.d(DEBUG_TAG, "load path success!");
			Log.d(DEBUG_TAG, "load--commparams = " + parameter.getBluetoothCommParam().toString());
			return parameter.getBluetoothCommParam();
		}
		Log.d(DEBUG_TAG, "load--load path failure!");
		return null;
	}

	@Override
  	public int openDevcie(String id, com.landicorp.robert.comm.audio.CommParameter param) {
		return 0;
	}  
  
	@Override
	public boolean calibrateCommParameter(String profileName,
			CalibrateListener callback) {
		return false;
	}
	

	/**
	 * States of the incoming frame parser; each open resets it to STX.
	 */
	public
	enum FrameState {
		STX, LRC, ETX, DATA
	}

	
	@Override
	public void stopCalibrate() {
		
	}


	/**
	 * Reads mOpenState without locking: true from a successful open until a close path runs.
	 */
	@Override
	public boolean isConnected() {

			return this.mOpenState;
	}
	

	/**
	 * Only raises a flag. An open in progress sees it at SetupConnectionThread's next check or
	 * after the connect wait, and a connect() already blocking runs to its end. The next
	 * user-facing open clears it.
	 */
	@Override
	public void breakOpenProcess() {

		Log.d(DEBUG_TAG,"breakOpenProcess");
		this.isBreakOpenProcess = true;		
	}


  /**
   * Ends a search after startDiscovery's timeout by calling the synchronized stopDiscovery on the
   * timer thread.
   */
  class ScanTimeoutTask extends TimerTask{

		@Override
		public void run() {
			stopDiscovery();
			Log.d(DEBUG_TAG, "ScanTimeoutTask--run");
		}
  }
  
  /**
   * Runs after the ack delay and clears the timer field and the busy flag. Cancelling the timer
   * from inside its own task stops that Timer's thread once this run returns.
   */
  class WaitAckTimeoutTask extends TimerTask {

		public void run() {
			Log.d(DEBUG_TAG, "Wait Ack Timeout Run");
			if (mWaitAckTimeoutTimer != null) {
				mWaitAckTimeoutTimer.cancel();
			}
			mWaitAckTimeoutTimer = null;
			mSendingState = false;
			// closeDevice(true) waits for this to give up on the shutdown answer
			if (getDeviceState() == STATE_CLOSING) {
				mShutDownCondition.open();
			}
		}
	}
  
  /**
   * Runs when no reply arrived in time. While the device is open it clears its timer and reports
   * TRANS_ERROR_DATA_TIMEOUT through mCallback. Master-slave mode also releases a blocked
   * downloadSendData, and duplex mode clears isExchanging and uses a different message text. When
   * not open it only sets isDataTimeout; with an unknown mode it returns without setting it.
   */
  class WaitDataTimeoutTask extends TimerTask {

		public void run() {
			if (mOpenState) {

				if (mWaitDataTimeoutTimer != null) {
					mWaitDataTimeoutTimer.cancel();
				}
				mWaitDataTimeoutTimer = null;
				
				String result = "Time OUT";
				Log.e(DEBUG_TAG, result);
				
				
				if(commMode == MODE_MASTERSLAVE)
				{
					Log.d(DEBUG_TAG, "WaitDataTimeoutTask--run--mFrameBlockConditione open");	
					mSendFrameBlockConditione.open();
					if (mCallback != null) {
						mCallback.onError(
								ResultCode.TRANS_ERROR_DATA_TIMEOUT,
								result);
					}
				}
				else if(commMode == MODE_DUPLEX)
				{
					Log.d(DEBUG_TAG,"WaitDataTimeoutTask--run--commMode == MODE_DUPLEX");
					isExchanging = false;
				    	if(mCallback != null) {
							mCallback.onError(ResultCode.TRANS_ERROR_DATA_TIMEOUT,"Connection broken!");
						}		
					}
				else{
					Log.d(DEBUG_TAG,"WaitDataTimeoutTask--run--error from commMode!");
					return;
				}
			}
			isDataTimeout = true;
		}
	}


    /**
     * Answers pairing requests for the device being opened and reports the end of bonding to the
     * opening thread. It runs on broadcastThread.
     */
    private BroadcastReceiver bluetoothPairingRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
	
			String action = intent.getAction();
            String finalPinCode;
            
			if(PAIRING_REQUEST.equals(action))
			{
		    	Log.e(DEBUG_TAG, "receive broadcast PAIRING_REQUEST");
	 			// The pin is chosen before the device check; with needSetpin false the literal
	 			// default is used instead of pinCode.
	 			if (needSetpin) 
	 			{
	 		         finalPinCode =pinCode;
	 		         Log.e(DEBUG_TAG, "get in request PairingRequest, input the set pincode");
	 			}
	 			else
	 			{
	 				finalPinCode="0000";
			        Log.e(DEBUG_TAG, "get in request PairingRequest, input the default pincode");
	 			}
	 			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	 			String targetAddress = address;
	 			// Pairing requests for other devices are left alone. address is the one
	 			// passed to the last open.
	 			if (device == null || targetAddress == null
	 					|| !targetAddress.equalsIgnoreCase(device.getAddress())) {
	 				Log.e(DEBUG_TAG, "PAIRING_REQUEST is not for the opening device, ignore it");
	 				return;
	 			}
	 			try {
	 				// setPin goes through ClsUtils. abortBroadcast afterwards takes effect only
	 				// for an ordered broadcast, where it keeps lower-priority receivers from
	 				// seeing the request. Any exception is only printed.
	 				boolean ret = ClsUtils.setPin(device.getClass(), device, finalPinCode);
	 				Thread.sleep(20);
	 				abortBroadcast();
	 				Log.i(DEBUG_TAG, "setPin from Receiver,Ret val = " + ret);
	 				if(ret == true)
	 				{
	 					Log.e(DEBUG_TAG,"paired, begin to connect.");
	 				}
	 				else
	 					Log.e(DEBUG_TAG,"may paired before or pincode wrong, plz try again.");
	 			} catch (Exception e) {
	 				e.printStackTrace();
	 			} 
			}
			else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
			{
				Log.e(DEBUG_TAG, "receive ACTION_BOND_STATE_CHANGED");
				// The field is copied once because the opener sets it to null after its wait.
				// Testing and using the same local keeps a concurrent reset from causing a
				// NullPointerException.
				ConditionVariable bondCondition = mSetupBondCondition;
				if(bondCondition == null)
				{
					Log.e(DEBUG_TAG, "mSetupBondCondition is null,return");
					return;
				}	
				// wake the opening thread once bonding has ended, either way
				int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
				// Example: BONDING then BONDED opens the condition and the opener starts
				// connecting. BONDING then NONE after a rejected pin also opens it, and the opener
				// then sees no bond and returns -2.
				if (bondState != BluetoothDevice.BOND_BONDING) {
					bondCondition.open();
				}
			}	
		}
	};
	
}
