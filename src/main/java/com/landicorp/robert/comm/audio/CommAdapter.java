package com.landicorp.robert.comm.audio;

/**
 * 通信适配器签名
 * 
 */
public abstract class CommAdapter {
	/**
	 * CommAdaptThread switches on exactly these three values; any other result is only logged.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_FAILED = -1;
	public static final int STATUS_CANCELLED = -2;

	/**
	 * 启动适配器
	 * 
	 * @param listener
	 *            适配器状态监听器
	 * @return 是否启动成功
	 */
	public abstract boolean open(CommCallback listener);

	/**
	 * 适配器是否就绪
	 * 
	 * @return
	 */
	public abstract boolean isReady();

	/**
	 * 停止适配器
	 */
	public abstract void close();
}
