/*
 * Runs one parameter search of an AudioCommAdapter on its own thread and reports the outcome
 * through the adapter's handler. The whole run holds adapter.stateLock, so other code locking it
 * waits until the search and its reports are done. Every run ends with sendStop, whatever the
 * result.
 */
package com.landicorp.robert.comm.audio;

import com.landicorp.robert.comm.audio3.AudioCommParam;
import com.landicorp.robert.comm.control.DebugLog;

import java.util.Date;

public class CommAdaptThread extends Thread {

	final AudioCommAdapter adapter;

	protected CommAdaptThread(AudioCommAdapter adapt) {
		super();
		adapter = adapt;
	}

	@Override
	public void run() {
		super.run();
		synchronized (adapter.stateLock) {
			int result = -1;
			Date beginTime = new Date();
			TestParam best = null;

			result = adapter.searchParameters();

			Date endTime = new Date();
			long Elapse = endTime.getTime() - beginTime.getTime();
			// Splits the elapsed milliseconds into h:m:s.ms; for example, 3723456 ms gives
			// 1:2:3.456.
			long Hour = Elapse / 1000 / 60 / 60 % 60;
			long Minute = Elapse / 1000 / 60 % 60;
			long Secon = Elapse / 1000 % 60;
			long MS = Elapse % 1000;
			StringBuilder times = new StringBuilder();
			times.append("Elapse time : ");
			times.append(Hour);
			times.append(":");
			times.append(Minute);
			times.append(":");
			times.append(Secon);
			times.append(".");
			times.append(MS);

			switch (result) {
			case CommAdapter.STATUS_OK:
				// On success the TestParam under the last, that is highest, key of rateParams is
				// taken as the best, and its parameters are reported.
				best = (TestParam) adapter.rateParams.get(adapter.rateParams.lastKey());
				adapter.handler.sendInfo(times.toString(), best.testData);
				adapter.handler.sendProgress(adapter.progressTotal,
						adapter.progressTotal);
				adapter.handler.sendComplete(result, best.testData);
				break;
			case CommAdapter.STATUS_FAILED:
				adapter.handler.sendInfo(times.toString(), new AudioCommParam());
				adapter.handler.sendProgress(adapter.progressTotal,
						adapter.progressTotal);
				adapter.handler.sendComplete(result, new AudioCommParam());
				break;
			case CommAdapter.STATUS_CANCELLED:
				// A cancelled search sends no final progress update.
				adapter.handler.sendInfo(times.toString(), new AudioCommParam());
				adapter.handler.sendComplete(result, new AudioCommParam());
				break;
			default:
				// An unknown code is only logged; sendStop below still runs.
				DebugLog.getInstance().writeLog(
						"W-AudioCommAdapter.txt",
						"CommAdaptThread : overallTestTask return unknow code : "
								+ result);
				break;
			}
			adapter.handler.sendStop();
		}
	}
}
