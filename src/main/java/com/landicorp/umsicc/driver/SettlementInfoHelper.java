/*
 * Converts a SettlementInfo to and from a flat TLV byte array. toBytes writes each of the thirteen
 * fields under a one-byte tag numbered 0 to 12 through TlvWriter. fromBytes walks the array with
 * TlvReader and uses the first tag byte to choose the field to fill. The tag constants are the
 * only link between the two methods, so a tag changed or added in one must be matched in the
 * other, or that field is dropped with a log entry when read back.
 */
package com.landicorp.umsicc.driver;

import android.util.Log;

import com.chinaums.umsicc.api.param.SettlementInfo;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.TlvReader;
import com.landicorp.umsicc.driver.mpos.util.TlvWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SettlementInfoHelper {
    private static final String LOG_TAG = "SettlementInfoHelper";
    /**
     * These are tag values, not array positions, and each must stay unique because fromBytes picks
     * the target field by it alone.
     */
    private static final byte MSG_ID_INDEX = 0;
    private static final byte PROC_CODE_INDEX = 1;
    private static final byte TRANS_TYPE_INDEX = 2;
    private static final byte DEBIT_NUM_INDEX = 3;
    private static final byte DEBIT_AMT_INDEX = 4;
    private static final byte CREDIT_NUM_INDEX = 5;
    private static final byte CREDIT_AMT_INDEX = 6;
    private static final byte OFF_TRANS_NUM_INDEX = 7;
    private static final byte OFF_TRANS_AMT_INDEX = 8;
    private static final byte SALE_NUM_INDEX = 9;
    private static final byte SALE_AMT_INDEX = 10;
    private static final byte TRANS_NUM_INDEX = 11;
    private static final byte TRANS_AMT_INDEX = 12;

    public static final byte[] toBytes(SettlementInfo info) {
        // 256 is only the starting capacity; the stream grows if the encoded fields need more.
        ByteArrayOutputStream os = new ByteArrayOutputStream(256);
        try {
            // Fields are written in tag order 0 to 12, but fromBytes does not depend on that order
            // because it dispatches on each tag it meets.
            TlvWriter.write(MSG_ID_INDEX, info.szMsgID, os);
            TlvWriter.write(PROC_CODE_INDEX, info.szProcCode, os);
            TlvWriter.write(TRANS_TYPE_INDEX, info.szTransType, os);
            TlvWriter.write(DEBIT_NUM_INDEX, info.szDebitNum, os);
            TlvWriter.write(DEBIT_AMT_INDEX, info.szDebitAmt, os);
            TlvWriter.write(CREDIT_NUM_INDEX, info.szCreditNum, os);
            TlvWriter.write(CREDIT_AMT_INDEX, info.szCreditAmt, os);
            TlvWriter.write(OFF_TRANS_NUM_INDEX, info.offTransNum, os);
            TlvWriter.write(OFF_TRANS_AMT_INDEX, info.offTransAmt, os);
            TlvWriter.write(SALE_NUM_INDEX, info.saleNum, os);
            TlvWriter.write(SALE_AMT_INDEX, info.saleAmt, os);
            TlvWriter.write(TRANS_NUM_INDEX, info.transNum, os);
            TlvWriter.write(TRANS_AMT_INDEX, info.transAmt, os);
        } catch (IOException e) {
            Log.e(LOG_TAG, "error to save SettlementInfo to bytes", e);
            // On a write failure the partial output is discarded, so callers get a zero-length
            // array rather than a truncated record.
            return new byte[0];
        }

        return os.toByteArray();
    }

    public static final SettlementInfo fromBytes(byte[] bytes) {
        SettlementInfo info = new SettlementInfo();
        // nextValue returns values one at a time and updates the tag that getTag reports; null
        // ends the loop, so an empty array yields a SettlementInfo holding only its default
        // values.
        TlvReader tlvReader = new TlvReader(1, 1, bytes);

        byte[] frame = null;
        while ((frame = tlvReader.nextValue()) != null) {
            // Only the first tag byte is compared, and if a tag repeats, the later value
            // overwrites the earlier one.
            byte type = tlvReader.getTag()[0];
            switch (type) {
                case MSG_ID_INDEX:
                    // Text fields are decoded with the platform default charset, so a round trip
                    // relies on TlvWriter having produced the string bytes in that same charset.
                    info.szMsgID = new String(frame);
                    break;
                case PROC_CODE_INDEX:
                    info.szProcCode = new String(frame);
                    break;
                case TRANS_TYPE_INDEX:
                    info.szTransType = new String(frame);
                    break;
                case DEBIT_NUM_INDEX:
                    // Numeric fields go through ByteUtils.toInt; this case and the nine after it
                    // mirror the numeric writes in toBytes.
                    info.szDebitNum = ByteUtils.toInt(frame);
                    break;
                case DEBIT_AMT_INDEX:
                    info.szDebitAmt = ByteUtils.toInt(frame);
                    break;
                case CREDIT_NUM_INDEX:
                    info.szCreditNum = ByteUtils.toInt(frame);
                    break;
                case CREDIT_AMT_INDEX:
                    info.szCreditAmt = ByteUtils.toInt(frame);
                    break;
                case OFF_TRANS_NUM_INDEX:
                    info.offTransNum = ByteUtils.toInt(frame);
                    break;
                case OFF_TRANS_AMT_INDEX:
                    info.offTransAmt = ByteUtils.toInt(frame);
                    break;
                case SALE_NUM_INDEX:
                    info.saleNum = ByteUtils.toInt(frame);
                    break;
                case SALE_AMT_INDEX:
                    info.saleAmt = ByteUtils.toInt(frame);
                    break;
                case TRANS_NUM_INDEX:
                    info.transNum = ByteUtils.toInt(frame);
                    break;
                case TRANS_AMT_INDEX:
                    info.transAmt = ByteUtils.toInt(frame);
                    break;
                default:
                    // Unknown tags are only logged, and the loop carries on with the remaining
                    // entries.
                    Log.e(LOG_TAG, "unknown tag " + type);
            }
        }

        return info;
    }
}
