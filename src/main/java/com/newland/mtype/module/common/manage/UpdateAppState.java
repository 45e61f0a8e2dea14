package com.newland.mtype.module.common.manage;

/**
 * 升级阶段：开始、传输中、结束
 */
public enum UpdateAppState {
	START,
	UPDATING,
	END
}
