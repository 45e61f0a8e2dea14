/*
 * Holds a RuntimeException in place of a normal response, storing it as given and returning it
 * unchanged.
 */
package com.newland.mtypex.protocol;

/**
 * 一条命令没有得到正常应答：设备返回了错误状态、超时或连接断开。异步结果以此携带异常，
 * 由模块在解析应答时抛出。
 */
public class ErrorResponse implements Response {

	private final RuntimeException exception;

	public ErrorResponse(RuntimeException exception) {
		this.exception = exception;
	}

	public RuntimeException getException() {
		return exception;
	}
}
