package com.landicorp.umsicc.driver.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * Flat BER-TLV: a tag of one byte, or more when its low five bits are all set (then further bytes
 * while bit 8 is set); a length of one byte below 0x80, else 0x81 xx or 0x82 xx xx. Values are
 * never parsed as nested TLV.
 */
public class TlvEncoder {

    public static byte[] encode(List<TlvItem> items) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        for (TlvItem item : items) {
            byte[] tag = ByteUtils.toByteArray(item.getTag());
            byte[] value = item.getValue();
            os.write(tag, 0, tag.length);
            if (value.length > 0xFF) {
                os.write(0x82);
                os.write(value.length >> 8);
            } else if (value.length > 0x7F) {
                os.write(0x81);
            }
            os.write(value.length);
            os.write(value, 0, value.length);
        }
        return os.toByteArray();
    }

    /**
     * Items keyed by tag text; a later item with the same tag replaces an earlier one. Stops at
     * the first element that runs past the end.
     */
    public static Hashtable<String, TlvItem> decode(byte[] data) {
        Hashtable<String, TlvItem> items = new Hashtable<String, TlvItem>();
        int i = 0;
        while (data != null && i < data.length) {
            int tagStart = i;
            if ((data[i++] & 0x1F) == 0x1F) {
                while (i < data.length && (data[i++] & 0x80) != 0) {
                }
            }
            String tag = ByteUtils.toHexString(data, tagStart, i - tagStart);
            if (i >= data.length) {
                break;
            }
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                if (i + n > data.length) {
                    break;
                }
                len = ByteUtils.toInt(data, i, n);
                i += n;
            }
            if (i + len > data.length) {
                break;
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            i += len;
            items.put(tag, new TlvItem(tag, value));
        }
        return items;
    }

    public static Hashtable<String, TlvItem> parse(byte[] data) {
        return decode(data);
    }
}
