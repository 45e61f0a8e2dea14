package com.newland.mtype.module.common.lcd.menu;

import java.util.List;

/**
 * 菜单的根：标题与各菜单项。
 */
public class MenuRoot {

	private final String title;
	private final List<Menu> items;

	public MenuRoot(String title, List<Menu> items) {
		this.title = title;
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public List<Menu> getItems() {
		return items;
	}
}
