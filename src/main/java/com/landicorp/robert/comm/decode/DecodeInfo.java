package com.landicorp.robert.comm.decode;

/**
 * DecodeInfo.
 *
 * Holds a label and a sampling rate for a decoding operation.
 */
public class DecodeInfo
{
    private String                          label;
    private int                             sampleRate;                     /*!< Sampling rate for calculated DecodeInfo. */
    /**
     * Set once by the constructor, which ties this info to a single SquareDecode for its lifetime.
     */
    final SquareDecode                      decoder;

    /**
     * Constructor.
     *
     * @param   decoder     Owning decoder.
     */
    public DecodeInfo(SquareDecode decoder) { this.decoder = decoder; }

    public String getLabel() {return label;}
    public void setLabel(String newlabel) { label = newlabel; }

    public int getSampleRate()              { return sampleRate; }
    public void setSampleRate(int rate)     { sampleRate = rate; }

}
