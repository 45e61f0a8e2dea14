package com.landicorp.umsicc.driver.mpos.util;

/**
 * One TLV element: its tag as upper-case hex text (e.g. "FF4E", "9C") and its value.
 */
public class TlvItem {
    private final String tag;
    private final byte[] value;

    public TlvItem(String tag, byte[] value) {
        this.tag = tag.toUpperCase();
        this.value = value == null ? new byte[0] : value;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }
}
