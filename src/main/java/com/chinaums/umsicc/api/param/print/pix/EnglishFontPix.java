/*
 * English font option passed to setPrintFormat as a BaseFontPix, holding one of four Value sizes
 * fixed at construction.
 */
package com.chinaums.umsicc.api.param.print.pix;

/**
 * 英文字体点阵。
 */
public class EnglishFontPix extends BaseFontPix {

    /** 点阵大小。 */
    public enum Value {
        P_5_7,
        P_7_7,
        P_16_8,
        P_24_12
    }

    private Value value;

    public EnglishFontPix(Value value) {
        this.value = value;
    }

    public Value getValue() {
        return value;
    }
}
