package com.newland.mtypex.protocol;

/**
 * 设备对一条命令的应答。
 */
public interface Response {
}
