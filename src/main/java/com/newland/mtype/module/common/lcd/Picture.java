package com.newland.mtype.module.common.lcd;

/**
 * 在屏幕上绘制的点阵图：位置、宽高与点阵数据。
 */
public class Picture {

	private final Point position;
	private final int width;
	private final int height;
	private final byte[] data;

	public Picture(Point position, int width, int height, byte[] data) {
		this.position = position;
		this.width = width;
		this.height = height;
		this.data = data;
	}

	public Point getPosition() {
		return position;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public byte[] getData() {
		return data;
	}
}
