package com.landicorp.robert.comm.decode;

/**
 * Defines the board decoder operation error.
 *
 * The following values represent possible operation errors.
 * @see Decoder
 */
public enum DecodeError {
    /**
     * Declaration order fixes ordinal(), so add new errors at the end.
     */
    DECODE_ERROR_NONE,                  // No error.

    DECODE_ERROR_WAVE,                  // Malformed WAVE data.
    DECODE_ERROR_BITSTREAM,             // Bit stream error.
    DECODE_ERROR_BYTESTREAM,            // Byte stream error.
}
