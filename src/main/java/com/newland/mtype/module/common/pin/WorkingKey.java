package com.newland.mtype.module.common.pin;

/**
 * 工作密钥，以索引指定
 */
public class WorkingKey {

	private final int index;

	public WorkingKey(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
