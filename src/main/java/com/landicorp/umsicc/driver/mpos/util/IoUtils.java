package com.landicorp.umsicc.driver.mpos.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class IoUtils {

    /**
     * Fills the whole buffer; EOFException if the stream ends first.
     */
    public static void readBytes(InputStream is, byte[] buffer) throws IOException {
        int off = 0;
        while (off < buffer.length) {
            int n = is.read(buffer, off, buffer.length - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
    }

    public static void readToStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int n;
        while ((n = is.read(buffer)) > 0) {
            os.write(buffer, 0, n);
        }
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void closeStream(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
