/*
 * Command base that closes once: close locks the instance, closes any set delegate, then marks
 * itself closed; cancel just calls close.
 */
package com.newland.mtypex.connection;

import com.newland.mtypex.protocol.Command;

/**
 * 业务命令封装类, 带状态标识: 命令是否关闭, 关闭时同时关闭委托的资源
 */
public abstract class SingleCloseable implements Command, ClosableResource {

	private volatile Boolean closed = false;// 当前命令是否已经关闭

	private ClosableResource delegate;

	void setDelegate(ClosableResource delegate) {
		this.delegate = delegate;
	}

	@Override
	public void close() {
		synchronized (this) {
			if (!closed) {
				if (delegate != null) {
					// If this throws, closed stays false, so a later close tries again.
					delegate.close();
				}
				closed = true;
			}
		}
	}

	/**
	 * 取消命令，同{@link #close()}
	 */
	public void cancel() {
		close();
	}

	public boolean isClosed() {
		return closed;
	}
	
	public abstract Command newDelegate();

}
