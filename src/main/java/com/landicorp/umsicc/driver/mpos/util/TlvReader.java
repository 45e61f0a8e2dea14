package com.landicorp.umsicc.driver.mpos.util;

/**
 * Reads tag-length-value records with fixed tag and length widths (lengths big-endian), one
 * record per nextValue call.
 */
public class TlvReader {
    private final int tagLen;
    private final int lenLen;
    private final byte[] data;
    private int pos;
    private byte[] tag;

    public TlvReader(int tagLen, int lenLen, byte[] data) {
        this.tagLen = tagLen;
        this.lenLen = lenLen;
        this.data = data == null ? new byte[0] : data;
    }

    /**
     * The next value, or null when no complete record is left; getTag then gives its tag.
     */
    public byte[] nextValue() {
        if (pos + tagLen + lenLen > data.length) {
            return null;
        }
        byte[] t = new byte[tagLen];
        System.arraycopy(data, pos, t, 0, tagLen);
        int len = ByteUtils.toInt(data, pos + tagLen, lenLen);
        int start = pos + tagLen + lenLen;
        if (start + len > data.length) {
            return null;
        }
        byte[] value = new byte[len];
        System.arraycopy(data, start, value, 0, len);
        tag = t;
        pos = start + len;
        return value;
    }

    public byte[] getTag() {
        return tag;
    }
}
