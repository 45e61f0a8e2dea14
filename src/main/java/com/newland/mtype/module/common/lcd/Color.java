package com.newland.mtype.module.common.lcd;

/**
 * 屏幕颜色（RGB）
 */
public class Color {

	public static final Color black = new Color(0, 0, 0);
	public static final Color white = new Color(255, 255, 255);
	public static final Color red = new Color(255, 0, 0);
	public static final Color blue = new Color(0, 0, 255);

	private final int red_;
	private final int green_;
	private final int blue_;

	public Color(int red, int green, int blue) {
		this.red_ = red;
		this.green_ = green;
		this.blue_ = blue;
	}

	public int getRed() {
		return red_;
	}

	public int getGreen() {
		return green_;
	}

	public int getBlue() {
		return blue_;
	}
}
