/*
 * Drives the device screen. The setters change only fields held here and send nothing.
 * draw(String) reads all of those fields when it builds its command, so a setting takes effect
 * from the next draw. draw(Picture) reads only the flush mode. With FlushType.AUTO, each draw asks
 * the device to show it at once; otherwise drawings wait for flush(). Screen info, backlight,
 * clearing, timed text and menus each send one command.
 */
package com.newland.me.module.lcd;

import com.newland.me.command.lcd.LcdBacklightCommand;
import com.newland.me.command.lcd.LcdClearCommand;
import com.newland.me.command.lcd.LcdDrawPictureCommand;
import com.newland.me.command.lcd.LcdDrawTextCommand;
import com.newland.me.command.lcd.LcdDrawWithinTimeCommand;
import com.newland.me.command.lcd.LcdFlushCommand;
import com.newland.me.command.lcd.LcdInfoCommand;
import com.newland.me.command.lcd.LcdMenuCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.lcd.Color;
import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtype.module.common.lcd.FlushType;
import com.newland.mtype.module.common.lcd.FontSize;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.lcd.LCDClass;
import com.newland.mtype.module.common.lcd.Picture;
import com.newland.mtype.module.common.lcd.Point;
import com.newland.mtype.module.common.lcd.menu.Menu;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceService;

import java.util.concurrent.TimeUnit;

/**
 * 液晶屏模块。显示模式、刷新模式、光标与颜色保存在本模块，随每次绘制发送给设备。
 */
public class LcdModuleImpl extends AbstractModule implements LCD {

    /**
     * Only REVERSE changes how text is drawn; any other value draws as normal.
     */
    private DispType dispType = DispType.NORMAL;
    /**
     * Read by both draw methods. Any value other than AUTO leaves the drawing hidden until
     * flush().
     */
    private FlushType flushType = FlushType.AUTO;
    /**
     * Where the next draw(String) starts. It is sent as stored and is not moved after drawing.
     */
    private Point cursor = new Point(0, 0);
    /**
     * Text color in normal mode. The background in that mode is always white, whatever is set
     * here.
     */
    private Color normalWordsColor = Color.black;
    /**
     * Used only when dispType is REVERSE, together with the reversal background color.
     */
    private Color reversalWordsColor = Color.white;
    private Color reversalBackgroundColor = Color.black;

    public LcdModuleImpl(DeviceService deviceService) {
        super(deviceService);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_LCD;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public void setDisplayType(DispType dispType) {
        this.dispType = dispType;
    }

    @Override
    public void setFlushType(FlushType flushType) {
        this.flushType = flushType;
    }

    @Override
    public void setCursorPosition(Point point) {
        // The Point passed in is stored and returned by getCursorPosition as the same object.
        this.cursor = point;
    }

    @Override
    public Point getCursorPosition() {
        return cursor;
    }

    @Override
    public LCDClass getLCDClass() {
        // Sends a new LcdInfoCommand on each call. Nothing is cached, so getLCDClass and
        // getFontSize cost one device round trip each.
        return ((LcdInfoCommand.Response) execute(new LcdInfoCommand())).getLCDClass();
    }

    @Override
    public void draw(Picture pic) {
        // Only the flush mode applies to pictures; cursor, display type and colors are not sent.
        execute(new LcdDrawPictureCommand(pic, flushType == FlushType.AUTO));
    }

    @Override
    public void flush() {
        // Shows anything drawn while flushType is not AUTO.
        execute(new LcdFlushCommand());
    }

    @Override
    public void enableBackgroundLight() {
        execute(new LcdBacklightCommand(true));
    }

    @Override
    public void disableBackgroundLight() {
        execute(new LcdBacklightCommand(false));
    }

    @Override
    public FontSize getFontSize() {
        return ((LcdInfoCommand.Response) execute(new LcdInfoCommand())).getFontSize();
    }

    @Override
    public void setNormalWordsColor(Color color) {
        this.normalWordsColor = color;
    }

    @Override
    public void setReversalWordsColor(Color color) {
        this.reversalWordsColor = color;
    }

    @Override
    public void setReversalBackgroundColor(Color color) {
        this.reversalBackgroundColor = color;
    }

    /**
     * Normal text is drawn on a white background, reversed text in the reversal colors.
     */
    @Override
    public void draw(String text) {
        // Picks the reversal color pair in reverse mode, else the normal color on white.
        boolean reverse = dispType == DispType.REVERSE;
        execute(new LcdDrawTextCommand(cursor, reverse, reverse ? reversalWordsColor : normalWordsColor,
                reverse ? reversalBackgroundColor : Color.white, flushType == FlushType.AUTO, text));
    }

    @Override
    public void drawWithinTime(String text, int second) {
        // Sent without the cursor, colors or flush mode; only the text and seconds go.
        execute(new LcdDrawWithinTimeCommand(text, second));
    }

    @Override
    public void clearScreen() {
        execute(new LcdClearCommand());
    }

    /**
     * @return 所选菜单项；超时或未选择时为null
     */
    @Override
    public Menu showMenu(MenuRoot menuRoot, long timeout, TimeUnit unit) {
        // Fractions of a second are dropped, as in the IC card module.
        int second = (int) unit.toSeconds(timeout);
        // The device gets only the low byte of the seconds, and the host waits 3 seconds longer
        // than that value before giving up.
        LcdMenuCommand.Response resp = (LcdMenuCommand.Response) execute(new LcdMenuCommand(menuRoot, second & 0xff),
                second + 3, TimeUnit.SECONDS);
        // Selections count from 1. With three items, 1 to 3 are valid, and 0, a negative value, 4
        // or a missing response all give null.
        if (resp == null || resp.getSelected() < 1 || resp.getSelected() > menuRoot.getItems().size()) {
            return null;
        }
        // Subtracts one to turn the 1-based selection into a list index.
        return menuRoot.getItems().get(resp.getSelected() - 1);
    }
}
