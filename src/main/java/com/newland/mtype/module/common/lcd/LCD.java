package com.newland.mtype.module.common.lcd;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.lcd.menu.Menu;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;

import java.util.concurrent.TimeUnit;

/**
 * 
 * <b>功能：</b>LCD操作接口<br>
 * <b>使用说明：</b><br>
 * <pre>
 *
 * 	0.LCD对象初始化(可能震动或者其他初始化交互)
 * 	LCD lcd = (LCD) DeviceFactory.instance().createDevice(ModuleType.COMMON_LCD);
 * 
 * 
 * 	1.获取LCD尺寸
 *  lcd.getLCDClass();
 * 
 * 	2.获取字库尺寸
 *   lcd.getFontSize();
 * 
 *  3.设置字体颜色(可选)
 *  lcd.setReversalBackgroundColor(Color.red);
 *  lcd.setReversalWordsColor(Color.blue); 
 *  lcd.setNormalWordsColor(Color.black);
 * 
 * 	4.设置光标位置(可选)
 	lcd.setCursorPosition(new Point(3,4));
 * 
 *  5.设置显示模式(可选)
 	lcd.setDisplayType(DispType.NORMAL);
 * 	
 * 	6.绘制文字&图片(可选)
 * 
	lcd.draw("尊敬的国王陛下");
	
	lcd.draw((Picture) null); 
 * 	
 * 	7.刷新屏幕	
    lcd.flush()
 * 
 * 	8. 测试菜单显示
    lcd.showMenu(root, 1, TimeUnit.MINUTES)
 * 
 * 	9.开启背景灯(可选)
	lcd.enableBackgroundLight();
    
 *  9.1.关闭背景灯(可选)
	lcd.disableBackgroundLight();
*	10.计时显示(可选)
	lcd.drawWithinTime("尊敬的国王陛下", 2)
	
 *  11.清屏
	lcd.clearScreen(); 
     存在的通病
 *  11.1 缓慢清屏(卡顿)
 *  Thread.sleep(400); 
 * 
 *  12.刷新屏幕	
    lcd.flush()
 * 	
 *  </pre>
 */
public interface LCD extends Module {
	/**
	 * 设置显示模式
	 * @param dispType
	 * 			  显示模式,不能为空
	 */
    void setDisplayType(DispType dispType);
    
	/**
     * 设置刷新模式
     * @param flushType 刷新模式
	 * @throws DeviceRuntimeException
	 * @throws ModuleNotOpenException
     */
    void setFlushType(FlushType flushType);
  

    /**
     * 设置光标位置
     * @param point
     * 		    位置
     * @throws DeviceRuntimeException
     * @throws ModuleNotOpenException
     */
    void setCursorPosition(Point point);
    
    /**
     * <b>功能：</b>获取当前光标的坐标位置<br>
     */
    Point getCursorPosition();
    
    /**
	 * <b>功能：</b>获取LCD尺寸<br>
	 */
    LCDClass getLCDClass();
    
    /**
     * 绘制图形
     * @param pic
     * 		    图形对象,不能为空
     * @throws DeviceRuntimeException
     * @throws ModuleNotOpenException
     */
    void draw(Picture pic);
    

    /**
     * <b>功能：</b>刷新绘制的内容<br>
     * @throws DeviceRuntimeException
     * @throws ModuleNotOpenException
     */
    void flush();
    

    /**
     * 开启背光灯
     * @throws DeviceRuntimeException
     * @throws ModuleNotOpenException
     */
    public void enableBackgroundLight();

    
    /**
     * 	关闭背光灯
     * @throws DeviceRuntimeException
     * @throws ModuleNotOpenException
     */
    public void disableBackgroundLight();
    
    /**
     * <b>功能：</b>获取当前屏幕字库编码和尺寸<br>
     * @throws DeviceRuntimeException
     * @throws ModuleNotOpenException
     */
    public FontSize getFontSize();
    
    /**
     * 设置正常字体文字颜色
     * @param color
     * 		   颜色
     */
    public void setNormalWordsColor(Color color);
    
    /**
     * 设置反白字体文字颜色
     * @param color
     * 		   颜色
     */
    public void setReversalWordsColor(Color color);
    
    /**
     * 设置反白区域背景颜色
     * @param color
     * 		   颜色
     */
    public void setReversalBackgroundColor(Color color);
    
    /**
     * 在当前光标位置显示字符串
     * @param text
     * 		  字符串，不能为空
     */
    public void draw(String text);
    
    /**
     * <b>功能：</b>计时显示<br>
     * 
     * @param text
     * 
     * @param second
     * 
     */
    public void drawWithinTime(String text,int second);
    
    /**
     * 清空LCD屏幕内容
     * @throws ModuleNotOpenException
     */
    void clearScreen();
	
    /**
     * Blocks for at most timeout, counted in unit, like the other timed calls in these modules.
     * The usage notes above list menu display after flush(), so content drawn earlier should be
     * flushed before the menu is shown.
     */
    Menu showMenu(MenuRoot menuRoot, long timeout, TimeUnit unit);
}
