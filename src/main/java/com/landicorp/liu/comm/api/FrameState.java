package com.landicorp.liu.comm.api;

// parser states of UnPackBluetoothFrame, in frame order
enum FrameState
{
    STX,
    FRAMETYPE,
    FRAMENUMBER_HI,
    FRAMENUMBER_LO,
    FRAMELENGTH_HI,
    FRAMELENGTH_LO,
    /**
     * With a zero length, FRAMEDATA moves to FRAMELRC without consuming a byte.
     */
    FRAMEDATA,
    FRAMELRC,
    FRAMEETX
}
