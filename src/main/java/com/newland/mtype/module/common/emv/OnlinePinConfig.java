package com.newland.mtype.module.common.emv;

/**
 * 联机PIN的输入参数：工作密钥索引与输入超时（秒）。
 */
public class OnlinePinConfig {

	private final int workingKeyIndex;
	private final int timeout;

	public OnlinePinConfig(int workingKeyIndex, int timeout) {
		this.workingKeyIndex = workingKeyIndex;
		this.timeout = timeout;
	}

	public int getWorkingKeyIndex() {
		return workingKeyIndex;
	}

	public int getTimeout() {
		return timeout;
	}
}
