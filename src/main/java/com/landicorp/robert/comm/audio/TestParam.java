/*
 * Holds one candidate set of audio parameters with its success and total test counts during
 * calibration, tied to the AudioCommAdapter that owns it. A copy gets its own parameters but keeps
 * the same adapter.
 */
package com.landicorp.robert.comm.audio;

import com.landicorp.robert.comm.audio3.AudioCommParam;
import com.landicorp.robert.comm.control.DebugLog;

class TestParam implements Cloneable {
	public static final double SUCCESS_RATE_THRESHOLD = 0.90f;// 成功率门限
	public static final int MAX_RETRY = 10;// 单个测试项最大测试次数
	public static final int MAX_TOTAL = 20;// 多个测试项最大测试次数
	public static final int MIN_SAMPLE = 3;// 计算成功率的最小样本数
	public int successCount;// 成功计数
	public int totalCount;// 总测试计数
	public double successRate;// 成功率:successCount/totalCount

	public AudioCommParam testData;// 要测试的参数

	final AudioCommAdapter adapter;

	TestParam(AudioCommAdapter adapt) {
		adapter = adapt;
		successCount = 0;
		totalCount = 0;
		successRate = 0;
		testData = new AudioCommParam();
	}

	@Override
	public String toString() {
		String content = super.toString();
		content += " { successCount = " + successCount + " totalCount = "
				+ totalCount + " successRate = " + successRate;
		if (null != testData)
			content += testData.toString();
		content += " } ";
		return content;
	}

	public TestParam copy() {
		TestParam newParam;
		try {
			// The field-by-field clone copies the counters and the adapter reference; testData is
			// then cloned, so the copy's parameters can change independently.
			newParam = (TestParam) super.clone();
			if (null != this.testData)
				newParam.testData = this.testData.cloneParam();
			else
				newParam.testData = null;
			return newParam;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(
					"W-AudioCommAdapter.txt",
					"TestParam clone throw CloneNotSupportedException : "
							+ e.getMessage());
		}
		return null;
	}

	/**
	 * Only the counters are cleared; testData is kept.
	 */
	public void reset() {
		// 重置计数
		successCount = 0;
		totalCount = 0;
		successRate = 0;
	}

	@Override
	public Object clone() {
		return copy();
	}
}
