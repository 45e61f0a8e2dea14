/*
 * Carries progress, info, completion and stop requests to the adapter's listener on the looper
 * passed in, so callbacks run on that looper's thread rather than the sender's. Each send method
 * packs its values into a Message, and handleMessage unpacks it while holding the adapter's
 * monitor, which the adapter's synchronized methods also use.
 */
package com.landicorp.robert.comm.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.robert.comm.audio3.AudioCommParam;
import com.landicorp.robert.comm.control.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ListenHandler extends Handler {

	// /////////////////////////////////////////////////////////////////////////////////////
	// Field
	// /////////////////////////////////////////////////////////////////////////////////////
	// Flush progress
	public static final int MSG_PROGRESS = 0;
	// information message
	public static final int MSG_INFO = 1;
	// completion status
	public static final int MSG_COMPLETE = 2;
	// call internal stop function,only stop thread.
	public static final int MSG_STOP = 3;

	/**
	 * Provides both the listener to call and the lock that serializes callbacks with the adapter's
	 * own synchronized methods.
	 */
	final AudioCommAdapter owner;

	// /////////////////////////////////////////////////////////////////////////////////////
	// Method
	// /////////////////////////////////////////////////////////////////////////////////////

	public ListenHandler(AudioCommAdapter owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	// 获取完成进度的信号
	public void sendProgress(int count, int max) {
		obtainMessage(MSG_PROGRESS, count, max).sendToTarget();
	}

	// 获取一般提示信息，如无法成功打开音频控制器或设备等
	public void sendInfo(String info, AudioCommParam param) {
		// Index 0 holds the text and index 1 the parameter; handleMessage reads them back in that
		// order.
		List list = new ArrayList(2);
		list.add(info);
		list.add(param);
		obtainMessage(MSG_INFO, list).sendToTarget();
	}

	public void sendComplete(int code, AudioCommParam param) {
		obtainMessage(MSG_COMPLETE, code, 0, param).sendToTarget();
	}

	public void sendStop() {
		obtainMessage(MSG_STOP).sendToTarget();
	}

	@Override
	// 把消息转给回调接口
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Synchronize on the adapter while using its listener.
		synchronized (owner) {
			if (owner.listener == null)
				return;//不回调则返回
			List list;
			AudioCommParam parameter;
			switch (msg.what) {
			// Flush progress
			case MSG_PROGRESS:
				// arg1 is the count and arg2 the maximum; for example, 45 of 661 gives about
				// 0.068. A count above the maximum is logged and capped at 1.0.
				double rate = ((double) msg.arg1 / msg.arg2);
				if (rate > 1.0) {
					DebugLog.getInstance().writeLog(
							"W-AudioCommAdapter.txt",
							"CommAdaptListenHandler : HANDLER_WHAT_PROGRESS rate error = "
									+ rate);
					rate = 1.0;
				}
				owner.listener.onLevel(rate);
				break;
			case MSG_INFO:
				try {
					list = (List) msg.obj;
					if (list != null) {
						String info = (String) list.get(0);
						parameter = (AudioCommParam) list.get(1);
						owner.listener.onMessage(info, parameter);
					}
				} catch (Exception e) {
					DebugLog.getInstance().writeLog(
							"W-AudioCommAdapter.txt",
							"CommAdaptListenHandler : HANDLER_WHAT_INFO Exception = "
									+ e.getMessage());
				}
				break;
			case MSG_COMPLETE:
				try {
					parameter = (AudioCommParam) msg.obj;
					owner.listener.onStatus(msg.arg1, parameter);
				} catch (Exception e) {
					DebugLog.getInstance().writeLog(
							"W-AudioCommAdapter.txt",
							"CommAdaptListenHandler : HANDLER_WHAT_COMPLETE Exception = "
									+ e.getMessage());
				}
				break;
			case MSG_STOP:
				// stopThreads quits this handler's own looper, so pending messages are dropped,
				// and waits up to 20 seconds for the worker thread.
				owner.stopThreads();
			default:
				break;
			}
		}
	}

}
