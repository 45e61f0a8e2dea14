/*
 * Volatile holder so a context set on one thread is visible on others.
 */
package com.newland.mtypex.core;

import android.content.Context;

/**
 * 驱动范围的连接上下文：保存连接时给出的android上下文。
 */
public class DeviceConnContext {

	private volatile Context context;

	public void setContext(Context context) {
		this.context = context;
	}
}
