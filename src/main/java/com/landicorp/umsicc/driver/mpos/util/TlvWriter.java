package com.landicorp.umsicc.driver.mpos.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes records of a one-byte tag, a one-byte length and the value; TlvReader(1, 1, ...) reads
 * them back.
 */
public class TlvWriter {

    /**
     * A null value is written with length 0.
     */
    public static void write(byte tag, String value, OutputStream os) throws IOException {
        byte[] bytes = value == null ? new byte[0] : value.getBytes();
        os.write(tag);
        os.write(bytes.length);
        os.write(bytes);
    }

    /**
     * The int is written as four big-endian bytes.
     */
    public static void write(byte tag, int value, OutputStream os) throws IOException {
        os.write(tag);
        os.write(4);
        os.write(ByteUtils.toFourByteArray(value));
    }
}
