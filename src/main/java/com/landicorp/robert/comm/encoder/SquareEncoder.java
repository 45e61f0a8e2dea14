/*
 * Turns bytes into 16-bit audio samples. Time is split into modules of sampleRate / sendBaud
 * samples: a 1 bit fills its module with a full square cycle, and a 0 bit with one flat half
 * cycle. Each module's polarity is picked from the sign of the sample before it, so the sign flips
 * at every module boundary. A frame is 40 leader modules, each byte as 11 modules, 10 sync bytes
 * and 6 trailer modules; callers size the sample array with encodedLength before calling encode,
 * which returns the next free offset.
 */
package com.landicorp.robert.comm.encoder;

import com.landicorp.robert.comm.audio3.CommSetting;

/**
 * 方波编码，具体编码方式的实现
 *
 */
public class SquareEncoder extends AudioEncoder
{
    public static final int MODE_ALTERNATING = 0;

    public static final int MODE_HIGH = 1;

    protected short[] lowWave = null;

    protected short[] highWave = null;

    protected short[] alternatingWaveA = null;

    protected short[] alternatingWaveB = null;

    /**
     * Leader and trailer lengths are counted in modules, not samples.
     */
    protected final int leaderBits = 40;

    protected final int trailerBits = 6;

    /**
     * Ten bytes of 00000101 follow the payload; through writeByte each takes 11 modules, 110 in
     * all.
     */
    protected byte[] syncPattern = new byte[10];

    protected int sendBaud = 0;

    protected int sampleRate = 0;

    protected int moduleWidth = 0;

    public SquareEncoder(CommSetting commSetting)
    {
        sendBaud = commSetting.getSendBaud();
        sampleRate = commSetting.getPlaySampleFrequency();
        // Integer division: 44100 / 2000 gives 22 samples per module, so the real rate is 44100 /
        // 22, about 2004.5 bits per second. A sendBaud of zero throws ArithmeticException here.
        moduleWidth = sampleRate / sendBaud;

        // Widths below 4 are rejected; for example, 8000 / 2400 = 3 throws here.
        if (moduleWidth < 4)
        {
            throw new IllegalArgumentException("SquareEncode Exception:" + "NOT SUPPORT ARGUMENTS [moduleWidth = " + moduleWidth + "]");
        }

        for (int i = 0; i < syncPattern.length; i++)
        {
            syncPattern[i] = 5;// 00000101
        }

        // 生成波形
        buildWaveforms(moduleWidth);
    }

    /**
     * lowWave is positive for the first half of the module and negative for the second, highWave
     * is the reverse, and the alternating waves keep one sign throughout. The first and last
     * sample of each half are then set to 60% amplitude, but only the two end samples of the
     * alternating waves. Example with width 8: lowWave is 19660, 32767, 32767, 19660, -19660,
     * -32768, -32768, -19660.
     */
    protected void buildWaveforms(int moduleWidth)
    {
        short low = (short) (Short.MAX_VALUE * 0.6);
        // Holds about -19660 and is used for the negative-side edge samples.
        short high = (short) (Short.MIN_VALUE * 0.6);
        int halfModuleWidth = moduleWidth / 2;

        // 初始化波形数组
        lowWave = new short[moduleWidth];
        highWave = new short[moduleWidth];
        alternatingWaveA = new short[moduleWidth];
        alternatingWaveB = new short[moduleWidth];

        // 基本数据
        for (int i = 0; i < halfModuleWidth; i++)
        {
            lowWave[i] = Short.MAX_VALUE;
            highWave[i] = Short.MIN_VALUE;
            alternatingWaveA[i] = Short.MAX_VALUE;
            alternatingWaveB[i] = Short.MIN_VALUE;
        }

        for (int i = halfModuleWidth; i < moduleWidth; i++)
        {
            lowWave[i] = Short.MIN_VALUE;
            highWave[i] = Short.MAX_VALUE;
            alternatingWaveA[i] = Short.MAX_VALUE;
            alternatingWaveB[i] = Short.MIN_VALUE;
        }

        // 边沿数据
        lowWave[halfModuleWidth - 1] = lowWave[0] = low;
        lowWave[moduleWidth - 1] = lowWave[halfModuleWidth] = high;
        highWave[halfModuleWidth - 1] = highWave[0] = high;
        highWave[moduleWidth - 1] = highWave[halfModuleWidth] = low;
        alternatingWaveA[moduleWidth - 1] = alternatingWaveA[0] = low;
        alternatingWaveB[moduleWidth - 1] = alternatingWaveB[0] = high;
    }

    private int writeHigh(short[] data, int index, int count)
    {
        return writeMode(data, index, count, MODE_HIGH);
    }

    private int writeLow(short[] data, int index, int count)
    {
        return writeMode(data, index, count, MODE_ALTERNATING);
    }

    /**
     * Emits count modules in one mode. The seed is 1 when the previous sample is positive, so the
     * first module starts negative. MODE_ALTERNATING then flips between A and B every module,
     * while MODE_HIGH repeats one full-cycle wave that already ends with the opposite sign to its
     * start. At index 0 the seed is 0 and output starts positive; any other mode writes nothing.
     */
    private int writeMode(short[] data, int index, int count, int mode)
    {
        int seed = 0;
        // 根据上一个sample的极性决定波形的相位
        if (index > 0) seed = data[index - 1] > 0 ? 1 : 0;
        short[] waveform;
        if (mode == MODE_ALTERNATING)
        {// 输出交替波形
            for (int i = 0; i < count; i++)
            {
                waveform = ((i & 1) == seed) ? alternatingWaveA : alternatingWaveB;
                System.arraycopy(waveform, 0, data, index, waveform.length);
                index += waveform.length;
            }
            return index;
        }
        else if (mode == MODE_HIGH)
        {// 输出低波形/高波形
            waveform = (seed == 1) ? highWave : lowWave;
            for (int i = 0; i < count; i++)
            {
                System.arraycopy(waveform, 0, data, index, waveform.length);
                index += waveform.length;
            }
            return index;
        }
        else
        {
            return index;
        }
    }

    // 写一个bit位，1为低波形，0为交替波形
    private int writeBit(short[] data, int index, int bit)
    {
        // Uses the same phase rule as writeMode: a positive previous sample selects the variant
        // that starts negative (highWave or alternatingWaveB). Any non-zero bit value counts as 1.
        if (bit != 0)
        {
            short[] waveform;
            waveform = lowWave;
            if (index > 0 && data[index - 1] > 0)
            {
                waveform = highWave;
            }
            System.arraycopy(waveform, 0, data, index, waveform.length);
            index += waveform.length;
        }
        else
        {
            short[] waveform;
            waveform = alternatingWaveA;
            if (index > 0 && data[index - 1] > 0)
            {
                waveform = alternatingWaveB;
            }
            System.arraycopy(waveform, 0, data, index, waveform.length);
            index += waveform.length;
        }
        return index;
    }

    private int writeZeros(short[] data, int index, int count)
    {
        int nextIdx = index;
        // A count of zero or less writes nothing and returns index unchanged.
        for (int i = count; i > 0; --i)
        {
            data[nextIdx++] = 0;
        }

        return nextIdx;
    }

    /**
     * Example: with width 22, three bytes written from offset 0 end at 4158, the same value
     * encodedLength gives, so the caller can put the next frame or silence there.
     */
    @Override
    public int encode(short[] samples, int startSampleOffset, byte[] bytes, int byteLength)
    {
        return writeFrame(samples, startSampleOffset, bytes, byteLength);
    }

    /**
     * Silence is literal zero samples, and sampleSize counts samples, not modules.
     */
    @Override
    public int writeSilence(short[] samples, int startSampleOffset, int sampleSize)
    {
        return writeZeros(samples, startSampleOffset, sampleSize);
    }

    @Override
    public int encodedLength(byte[] bytes)
    {
        // Counts modules times width: 40 leader, 11 per byte, 110 sync and 6 trailer modules. With
        // width 22 and 3 bytes that is 22 × (40 + 33 + 110 + 6) = 4158 samples.
        int length = 0;
        length += alternatingWaveA.length * leaderBits;
        length += alternatingWaveA.length * 11 * bytes.length;
        length += alternatingWaveA.length * 11 * syncPattern.length;
        length += alternatingWaveA.length * trailerBits;
        return length;
    }

    private int writeByte(short[] data, int index, byte b)
    {
        // A null array writes nothing and returns index.
        if (data != null)
        {
            // 起始位
            int nextIndex = writeBit(data, index, 0);
            int one = 0;
            // 数据位
            for (int i = 0; i < 8; i++)
            {
                // b >> i sign-extends a negative byte, but masking with 1 for i below 8 still
                // yields that byte's own bit. For example, 0x05 gives 1,0,1,0,0,0,0,0, which has
                // two ones, so the parity bit is 0.
                byte bit = (byte) ((b >> i) & 0x1);
                nextIndex = writeBit(data, nextIndex, bit);
                // 累计数据位中1的个数，用于校验位
                one += bit;
            }
            // 校验位：数据位中1的个数为奇数时写1
            nextIndex = writeBit(data, nextIndex, (one & 0x01) == 0x01 ? 1 : 0);
            // 停止位
            nextIndex = writeBit(data, nextIndex, 1);
            return nextIndex;
        }
        return index;
    }

    // 写字节
    private int writeBytes(short[] data, int index, byte[] bytes, int byteLength)
    {
        int nextIdx = index;
        if (data != null)
        {
            // Only the first byteLength entries are encoded; a byteLength above bytes.length
            // throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < byteLength; ++i)
            {
                nextIdx = writeByte(data, nextIdx, bytes[i]);
            }
            return nextIdx;
        }
        else
        {
            return nextIdx;
        }

    }

    // 写一帧数据
    private int writeFrame(short[] data, int index, byte[] bytes, int byteLength)
    {
        int nextIdx = index;
        // A null target skips the whole frame and returns index unchanged, so no samples are
        // consumed.
        if (data != null)
        {
            // 1 写引导
            nextIdx = writeHigh(data, nextIdx, leaderBits);
            // 2 写内容
            nextIdx = writeBytes(data, nextIdx, bytes, byteLength);
            // 3 写同步字节
            nextIdx = writeBytes(data, nextIdx, syncPattern, syncPattern.length);
            // 4 写交替波形末尾
            nextIdx = writeLow(data, nextIdx, trailerBits);
        }

        return nextIdx;
    }
}
