package com.landicorp.robert.comm.decode;

import android.util.Log;

import com.landicorp.robert.comm.audio3.CommSetting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements JNI board decoder.
 *
 * @see Decoder
 * @see DecodeInfo
 * @see WaveInput
 */
public class SquareDecode extends Decoder {
    // Load native library.
    static {
        // A load failure is only printed; the first Wave2Cmd call will then throw
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("landimposaudio");
        } catch (UnsatisfiedLinkError exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Results of bitsToFrames.
     */
    public static final int RESULT_OK = 0;              /*!< Successful frame(s) decode. */

    // ---- error codes -----------------------------
    public static final int ERROR_LENGTH = -6;          /*!< Bit count is below one frame. */
    public static final int ERROR_WAVE = -7;
    public static final int ERROR_START_BIT = -8;       /*!< Frame(s) have invalid start bit. */
    public static final int ERROR_PARITY = -9;          /*!< Frame(s) fail the parity check on bit 9. */
    public static final int ERROR_STOP_BIT = -10;       /*!< Frame(s) have a stop bit (bit 10) that is not 1. */
    public static final int ERROR_SHORT = -11;          /*!< Replaces any other error that occurs within the first 50 bits. */

    protected static final int RESULT_MORE = 1;         /*!< More wave data required from Decoder. */

    /**
     * Completion result of native call to Wave2Cmd.
     */
    protected static final int RESULT_DONE = 0;         /*!< Done result. */

    private native int Wave2Cmd(WaveInput pData, int config, SampleBuffer pDst, DecodeInfo pInfo, int Rx);

    protected int                   configPending = 1;  /*!< Configuration is pending when true. */
    protected int                   sampleStep = 0;     /*!< Desired number of input samples between output samples. */
    protected WaveInput             waveInput = null;   /*!< Audio wave data waiting for SuareDecoder to decode. */
    /**
     * Capacity of 10240 bits, which is about 930 whole 11-bit frames.
     */
    protected int[]                 samples = new int[10240]; /*!< Sample buffer waiting for SuareDecoder to output. */
    protected SampleBuffer          bitBuffer = new SampleBuffer(this, samples, samples.length); /*!< Bit buffer waiting for SuareDecoder to output. */
    protected DecodeInfo            decodeInfo = null;      /*!< Debug information to get about decoding operation. */
    protected List output = new ArrayList();        /*!< Where the decoded data will be stored. */
    protected DecodeState decodeState = DecodeState.DECODE_IDLE;

    /**
     * Configure decoder.
     *
     * @param   setting     Settings for baud, sample rate and sample size.
     * @see CommSetting
     */
    @Override
    public synchronized void configure(CommSetting setting) {
        configPending = 1;
        // Integer division gives samples per bit; for example 44100 / 2205 = 20. A receive baud of
        // zero throws ArithmeticException.
        sampleStep = setting.getRecordSampleFrequency() / setting.getRecvBaud();
    }

    /**
     * Decode a single wave input buffer synchronously.
     *
     * @param   buffer      Single input buffer containing wave data.
     * @return              Decoded bytes once the native decoder has finished, otherwise null.
     */
    @Override
    public synchronized byte[] decode(short[] buffer) {
        byte[] decode = null;
        // The caller's array is wrapped, not copied, for the duration of the native call.
        WaveInput wave = new WaveInput(this, buffer, buffer.length);
        int      result = Wave2Cmd(wave, configPending, bitBuffer, decodeInfo, sampleStep);
        // Only the first call after configure passes 1, so the native side is told to reconfigure
        // once.
        configPending = 0;

        switch (result) {
            case RESULT_DONE: {
                // bitBuffer.position is taken as the number of bits produced by the native call.
                if (RESULT_OK == bitsToFrames(bitBuffer.data, bitBuffer.position, output)) {
                    decode = new byte[output.size()];
                    int i = 0;
                    for (Iterator it = output.iterator(); it.hasNext();) {
                        decode[i++] = (Byte) it.next();
                    }
                    decodeState = DecodeState.DECODE_COMPLETE;
                } else {
                    decodeState = DecodeState.DECODE_ERROR;
                }
                // Frames added before a failure are dropped here, so a failed decode returns null
                // and leaves nothing for the next one.
                output.clear();
            } break;
            case RESULT_MORE:
                decodeState = DecodeState.DECODE_DECODING;
            break;
            default:
                break;
        }

        return decode;
    }

    @Override
    public synchronized DecodeState getState() { return decodeState; }

    @Override
    public synchronized DecodeError getError() { return error; }

    protected DecodeError error = DecodeError.DECODE_ERROR_NONE;
    /**
     * Each 11-bit frame is a 0 start bit, eight data bits (least significant first), bit 9, and a
     * final bit that must be 1. Frames decoded before an error stay in the list.
     */
    public static int bitsToFrames(int[] bits, int size, List frames) {
        int result = 0;
        byte frame = 0;
        int onesCount = 0;
        int j = 0;
        int i = 0;
        int validSize = size;
        int[] frameBits = new int[11];

        // Trailing bits that do not fill a frame are dropped; for example, 25 bits give 22 usable
        // bits, which is two frames.
        if (size % 11 != 0) {
            validSize = size - size % 11;
        }
        if (validSize == 0 || validSize % 11 != 0) {
            return ERROR_LENGTH;
        }

        while (i < validSize) {
            System.arraycopy(bits, i, frameBits, 0, 11);
            onesCount = 0;
            j = 0;

            while (j < frameBits.length) {
                if (j == 0 && frameBits[j] != 0) {
                    result = ERROR_START_BIT;
                } else {
                    if (j == 9) {
                        // bit 9 must make the count of one bits among data bits and bit 9 even
                        if ((onesCount % 2 == 0 && frameBits[j] == 1) || (onesCount % 2 == 1 && frameBits[j] == 0)) {
                            result = ERROR_PARITY;
                        }
                    }
                    else if (j == 10) {
                        if (frameBits[j] != 1) {
                            result = ERROR_STOP_BIT;
                        }
                    }
                    else {
                        if (frameBits[j] == 1) {
                            onesCount++;
                            // For example, data bits at j = 1 and j = 3 produce a frame value of
                            // 0b101 = 5.
                            frame |= 1 << (j - 1);
                        }
                    }
                }

                if (result != 0) {
                    break;
                }

                j++;
            }

            if (result == 0) {
                frames.add(Byte.valueOf(frame));
            } else {
                break;
            }
            i += 11;
            frame = 0;
        }
        if (result != 0)
            Log.e("FRAMEUTIL", "BIT2FRAME FAILED:" + result + " " + i);

        // i is the start of the failing frame (0, 11, 22, 33 or 44), so this covers failures in
        // the first five frames.
        if (result != 0 && i < 50) {

            result = ERROR_SHORT;
        }
        return result;
    }
}
