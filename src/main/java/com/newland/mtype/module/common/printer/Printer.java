package com.newland.mtype.module.common.printer;

import android.graphics.Bitmap;

import com.newland.mtype.Module;

import java.util.concurrent.TimeUnit;

/**

 * Printer(打印模块)<br>
 * Module.COMMON_PRINTER(打印机代码)
 */
public interface Printer extends Module {

    /**
     * 初始化打印模块，判断是否可以打印，打印机状态，控制。
     */
    public void init();

    /**
     * 打印机状态检测：温度检测，缺纸检测
     */
    public PrinterStatus getStatus();

    /**
     * 走纸
     *
     * @param throwType 走纸方式
     * @param length    大于0 ，单位 mm
     * @throws IllegalArgumentException 如果设置的走纸的长度小或者等于0
     */
    public void paperThrow(ThrowType throwType, int length);

    /**
     * 设置字库
     *
     * @param wordStock 字库
     */
    public void setWordStock(WordStockType wordStock);

    /**
     * 设置行间距
     *
     * @param lineSpace 行间距 大于0  单位像素点
     * @throws IllegalArgumentException 如果行间距设置的大于255
     */
    public void setLineSpace(int lineSpace);

    /**
     * 设置打印密度
     *
     * @param density 打印密度 大于0  8的倍数
     */
    public void setDensity(int density);

    /**
     * 设置放大、缩小、加粗
     *
     * @throws IllegalArgumentException 如果字符出现造粗和放大缩小的设置是重复的
     * @param literalType
     *            文字
     * @param fontSetting
     *            文字设置的范围 :        0：字符     1：汉字     2：所用
     * @param  fontType  文字的设置方式
     */
    public void setFontType(LiteralType literalType,
                            FontSettingScope fontSetting, FontType fontType);

    /**
     * 打印图像(图片分开)
     *
     * @param logoImg     logo图片 (不能为null),320x120 px
     * @param timeout     超时时间
     * @param timeUnit    单位 毫秒等
     * @return 打印结果
     */
    public PrinterResult print(Bitmap logoImg, long timeout, TimeUnit timeUnit);

    /**
     * 打印图像(图片分开)
     *
     * @param skipBeforePrintNum 打印前的跳过量
     * @param logoImg     logo图片 (不能为null),320x120 px
     * @param timeout     超时时间
     * @param timeUnit    单位 毫秒等
     * @return 打印结果
     */
    public PrinterResult print(int skipBeforePrintNum, Bitmap logoImg, long timeout, TimeUnit timeUnit);

    /**
     * 打印文字
     *
     * @param text    多行内容
     * @return 打印结果
     */
    public PrinterResult print(String text, long timeout, TimeUnit timeUnit);

    /**
     * Unlike print(String, long, TimeUnit), this returns nothing. A caller that must react to
     * paper-out, overheating or busy states should use the PrinterResult overload or getStatus().
     */
    public void printString(String text, long timeout, TimeUnit timeUnit);

    /**
     * 打印文本内容（无返回结果）
     *
     * @param context 打印内容
     * @param timeout     超时时间
     * @param timeUnit    单位 毫秒等
     */
    public void printBytes(byte[] context, long timeout, TimeUnit timeUnit);

    /**
     * 按顺序打印文字和图片，e.g. 图片在前，在文字之后... 图片在后，在文字之前
     *
     * @param printContext 打印内容
     * @param timeout      超时时间
     * @param timeUnit     单位 毫秒等
     * @return 打印结果
     */
    public PrinterResult print(PrintContext printContext, byte[] text, long timeout, TimeUnit timeUnit);

    /**
     * 按顺序打印文字和图片，同时校验打印机是否异常
     *
     * @param printContext 打印内容
     * @param timeout      超时时间
     * @param timeUnit     单位 毫秒等
     */
    public void checkThenPrint(PrintContext printContext, byte[] text, long timeout, TimeUnit timeUnit);
}
