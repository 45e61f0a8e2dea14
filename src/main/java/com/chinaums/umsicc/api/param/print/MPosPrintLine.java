/*
 * Turns one line of text into printer bytes.
 */
package com.chinaums.umsicc.api.param.print;

import java.io.UnsupportedEncodingException;

/**
 * 一行打印内容，按 GBK 编码并以换行结束。
 */
public class MPosPrintLine {

    /** 一次最多打印的份数。 */
    public static final int MAX_PAGE = 2;

    private String text;

    public MPosPrintLine(String text) {
        this.text = text;
    }

    /** GBK 编码的文字加换行符；文字为 null 时只有换行符。 */
    public byte[] toByteArray() throws UnsupportedEncodingException {
        // Example: "ab" gives 0x61 0x62 0x0A, and null gives only 0x0A; throws if GBK is not
        // available.
        return ((text == null ? "" : text) + "\n").getBytes("GBK");
    }
}
