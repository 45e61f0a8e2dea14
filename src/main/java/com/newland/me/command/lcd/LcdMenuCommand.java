/*
 * Builds a menu prompt from a MenuRoot. The constructor flattens the menu's title and item texts
 * into two GBK text fields, which follow a one-byte timeout in index order. The response carries a
 * single byte for the chosen item.
 */
package com.newland.me.command.lcd;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtype.module.common.lcd.menu.Menu;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 显示菜单并等待选择：标题、以换行分隔的菜单项与超时秒数，设备返回所选项的序号（从1起，0为未选）。
 */
@CommandEntity(code = {(byte) 0xB2, 0x08}, responseClass = LcdMenuCommand.Response.class)
public class LcdMenuCommand extends AbstractRequest {
    @CommandField(name = "超时时间", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int timeout;
    @CommandField(name = "标题", index = 1, maxLen = 64, serializer = StringFieldParser.class)
    private String title;
    // All item texts go in this one string, so the device has to split it at line feeds to recover
    // the items.
    @CommandField(name = "菜单项", index = 2, maxLen = 1024, serializer = StringFieldParser.class)
    private String items;

    // Items are sent in the order getItems() returns them, and any submenus below an item are not
    // included.
    public LcdMenuCommand(MenuRoot menuRoot, int timeout) {
        StringBuilder items = new StringBuilder();
        for (Menu menu : menuRoot.getItems()) {
            // The separator goes before every item except the first. Items A, B and C become
            // "A\nB\nC" with no trailing line feed, and a menu with no items sends an empty
            // string.
            items.append(items.length() == 0 ? "" : "\n").append(menu.getText());
        }
        this.timeout = timeout;
        // The title is copied once at construction, so later changes to the MenuRoot do not reach
        // this command.
        this.title = menuRoot.getTitle();
        this.items = items.toString();
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        @CommandField(name = "所选序号", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int selected;

        public int getSelected() {
            // This is the raw byte read as an unsigned integer, with no mapping back to a Menu
            // object.
            return selected;
        }
    }
}
