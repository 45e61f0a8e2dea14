package com.landicorp.robert.comm.decode;

import com.landicorp.robert.comm.audio3.CommSetting;

/**
 * Defines abstract decoder.
 */
public abstract class Decoder {

    /**
     * Configure decoder.
     *
     * @param   setting     Settings for baud, sample rate and sample size.
     * @see CommSetting
     */
    abstract public void configure(CommSetting setting);

    /**
     * Decode a single wave input buffer synchronously.
     *
     * @param   buffer      Single input buffer containing wave data.
     */
    abstract public byte[] decode(short[] buffer);

    /**
     * Gets the current state of the Decoder.
     *
     * @return                  Decoder's DecodeStatemode.
     * @see DecodeState
     */
    abstract public DecodeState getState();

    /**
     * Gets the error code for Decoder latest decode operation.
     *
     * @return                  Decoder's DecodeError.
     * @see DecodeError
     */
    abstract public DecodeError getError();

    /**
     * SquareDecode keeps and reports its own decodeState field; it never reads or writes this one.
     */
    protected DecodeState state;
}
