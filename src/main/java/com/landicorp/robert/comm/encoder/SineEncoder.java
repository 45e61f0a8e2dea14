/*
 * Same framing as SquareEncoder, but with sine-shaped module waveforms. The bit waves span one
 * full period and the alternating waves half a period, each with a negated twin chosen by the
 * previous sample's sign.
 */
package com.landicorp.robert.comm.encoder;

import com.landicorp.robert.comm.audio3.CommSetting;

/**
 * 正弦波的编码实现
 *
 */
public class SineEncoder extends SquareEncoder
{
    public SineEncoder(CommSetting commSetting)
    {
        super(commSetting);
    }

    @Override
    protected void buildWaveforms(int moduleWidth)
    {
        lowWave = new short[moduleWidth];
        highWave = new short[moduleWidth];
        alternatingWaveA = new short[moduleWidth];
        alternatingWaveB = new short[moduleWidth];

        for (int i = 0; i < moduleWidth; i++)
        {
            // Example with width 4: lowWave is 0, 32767, 0, -32767 and alternatingWaveA is 0,
            // 23169, 32767, 23169, so lowWave ends negative and alternatingWaveA ends positive.
            lowWave[i] = (short) (Short.MAX_VALUE * Math.sin(2.0 * Math.PI * ((double) i / (double) moduleWidth)));
            highWave[i] = (short) -lowWave[i];
        }

        for (int i = 0; i < moduleWidth; i++)
        {
            alternatingWaveA[i] = (short) (Short.MAX_VALUE * Math.sin(Math.PI * ((double) i / (double) moduleWidth)));
            alternatingWaveB[i] = (short) -alternatingWaveA[i];
        }
    }
}
