package com.landicorp.robert.comm.decode;

/**
 * SampleBuffer.
 *
 * This class acts as a buffer for the bit samples output by the native decoder.
 */
public class SampleBuffer
{
    public int[]                            data;                           /*!< Pointer to sample output buffer. */
    public int                              position;                       /*!< Number of bit samples written. */
    final SquareDecode                      decoder;

    /**
     * Constructor.
     *
     * @param   decoder         Owning decoder.
     * @param   pSamples        Bit sample buffer.
     * @param   sampleCount     Number of bit samples; not stored.
     */
    public SampleBuffer(SquareDecode decoder, int[] pSamples, int sampleCount)
    {
        this.decoder = decoder;
        // The array is kept by reference, so it is the owner's samples array itself.
        data = pSamples;
        // Starts at zero; SquareDecode reads it as the bit count it passes to bitsToFrames.
        position = 0;
    }
}
