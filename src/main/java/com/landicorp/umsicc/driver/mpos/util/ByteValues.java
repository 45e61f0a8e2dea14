package com.landicorp.umsicc.driver.mpos.util;

/**
 * Single values as byte arrays.
 */
public class ByteValues {
    public static byte[] toBytes(byte value) {
        return new byte[]{value};
    }
}
