package com.newland.mtype.module.common.lcd.menu;

/**
 * 一个菜单项：处理码与显示文字。
 */
public class Menu {

	private final String processCode;
	private final String text;

	public Menu(String processCode, String text) {
		this.processCode = processCode;
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
