/*
 * Keeps the parent's square preamble and framing but replaces the four per-module waveforms with
 * sine shapes. The bit waves span a full period per module and the alternating waves half a
 * period, each paired with a negated twin, so SquareEncoder's sign-based phase choice still
 * applies.
 */
package com.landicorp.robert.comm.encoder;

import com.landicorp.robert.comm.audio3.CommSetting;

/**
 * 正弦波的编码实现，带有preamble(前导码)
 *
 */
public class PreambleSineEncoder extends PreambleSquareEncoder
{
    public PreambleSineEncoder(CommSetting commSetting)
    {
        super(commSetting);
    }

    /**
     * Runs from the SquareEncoder constructor, before this class's constructor body, so it relies
     * only on the width it is given.
     */
    @Override
    protected void buildWaveforms(int moduleWidth)
    {
        lowWave = new short[moduleWidth];
        highWave = new short[moduleWidth];
        alternatingWaveA = new short[moduleWidth];
        alternatingWaveB = new short[moduleWidth];

        for (int i = 0; i < moduleWidth; i++)
        {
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
