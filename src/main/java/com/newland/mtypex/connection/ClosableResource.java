/*
 * A single close action; DefaultEventChannel uses one as a cancellable command's delegate.
 */
package com.newland.mtypex.connection;

/**
 * 可关闭的资源
 */
public interface ClosableResource {

	void close();
}
