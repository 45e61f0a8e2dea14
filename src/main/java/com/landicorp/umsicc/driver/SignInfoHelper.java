/*
 * Packs a SignInfo as a BCD-encoded id, one process-flag byte and the raw sign flow data, and
 * unpacks the same layout. fromBytes reads the id as exactly three bytes, so a round trip lines up
 * only when the id encodes to three BCD bytes.
 */
package com.landicorp.umsicc.driver;

import android.util.Log;

import com.chinaums.umsicc.api.param.SignInfo;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SignInfoHelper {
    private static final String LOG_TAG = "SignInfoHelper";

    public static byte[] toBytes(SignInfo info) {
        ByteArrayOutputStream os = new ByteArrayOutputStream(3072);
        try {
            os.write(ByteUtils.toBCDDataBytes(info.id));
            // write(int) keeps only the low 8 bits, so a flag of "300" is stored as 44.
            os.write(Integer.parseInt(info.processFlag));
            os.write(info.signFlowData);
            os.flush();
        } catch (IOException e) {
            Log.e(LOG_TAG, "error to save SignInfo to bytes", e);
        }

        return os.toByteArray();
    }

    public static SignInfo fromBytes(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        SignInfo signInfo = new SignInfo();
        try {
            byte[] b = new byte[3];
            IoUtils.readBytes(is, b);
            signInfo.id = ByteUtils.toBCDString(b);

            // read() returns -1 when the array ends right after the id, which gives the flag "-1".
            int processFlag = is.read();
            signInfo.processFlag = Integer.toString(processFlag);

            ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
            IoUtils.readToStream(is, os);
            signInfo.signFlowData = os.toByteArray();
        } catch (Exception e) {
            // Any failure is only logged, and the partly filled SignInfo is still returned.
            Log.e(LOG_TAG, "error to restore SignInfo from bytes", e);
        }

        return signInfo;
    }
}
