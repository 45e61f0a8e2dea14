package com.landicorp.robert.comm.decode;

/**
 * WaveInput.
 *
 * This class is a wrapper class for wave input to be decoded.
 */
public class WaveInput
{
    public short[]                          data;                           /*!< Pointer to wave data. */
    public int                              length;                         /*!< Number of audio wave data. */
    final SquareDecode                      decoder;

    /**
     * Constructor.
     * @param   decoder     Owning decoder.
     * @param   samples     Audio wave data.
     * @param   count       Number of valid audio wave samples.
     */
    public WaveInput(SquareDecode decoder, short[] samples, int count)
    {
        this.decoder = decoder;
        // Stored by reference, not copied, so later writes to the caller's array show through
        // data.
        data = samples;
        // count may be less than data.length; only the first count samples are meant to be
        // decoded.
        length = count;
    }
}
