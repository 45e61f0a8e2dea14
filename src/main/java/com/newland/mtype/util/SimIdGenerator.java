package com.newland.mtype.util;

/**
 * 简单的循环序号生成器：依次给出1..max，之后从1重新开始。
 */
public class SimIdGenerator {

	private final long max;
	private long current = 0;

	public SimIdGenerator(long max) {
		this.max = max;
	}

	public long getId(Object lock) {
		synchronized (lock) {
			current = current >= max ? 1 : current + 1;
			return current;
		}
	}
}
