package com.landicorp.robert.comm.decode;

/**
 * Defines decoder's current operational state.
 *
 * The following values represent the various states a decoder can be in.
 * @see Decoder
 */
public enum DecodeState {
    DECODE_IDLE,            /*!< Decoder is currently not operating.  Default state. */
    /**
     * SquareDecode only moves among IDLE, DECODING, COMPLETE and ERROR.
     */
    DECODE_DETECT,          DECODE_DECODING, /*!< A frame signature has been detected; now decoding. */
    DECODE_COMPLETE,    /*!< Decode has completed. */
    DECODE_ERROR,       /*!< Decode has encountered error and cannot complete. */

    DECODE_MAX
}
