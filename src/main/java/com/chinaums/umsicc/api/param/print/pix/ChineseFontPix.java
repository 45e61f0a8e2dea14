/*
 * Chinese font option passed to setPrintFormat as a BaseFontPix, holding one of two Value sizes
 * fixed at construction.
 */
package com.chinaums.umsicc.api.param.print.pix;

/**
 * 中文字体点阵。
 */
public class ChineseFontPix extends BaseFontPix {

    /** 点阵大小。 */
    public enum Value {
        P_16_16,
        P_24_24
    }

    private Value value;

    public ChineseFontPix(Value value) {
        this.value = value;
    }

    public Value getValue() {
        return value;
    }
}
