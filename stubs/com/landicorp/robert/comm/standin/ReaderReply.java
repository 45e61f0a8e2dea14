/*
 * Stand-in (test only): the reply function of the stand-in card reader at the far end of the
 * audio jack (AudioReaderStandIn) and of Bluetooth (BluetoothReaderStandIn).
 */
package com.landicorp.robert.comm.standin;

/**
 * What the stand-in reader answers to one data message from the phone. Set it on the stand-in's
 * public field {@code reply}; a driver's reader stand-in puts its own instruction handling here.
 */
public interface ReaderReply {
    /** Sends back what it is sent. */
    ReaderReply ECHO = message -> message;

    /**
     * @param message the data the phone sent: over the audio jack the payload of one D message,
     *                over Bluetooth the bytes of one write (bytes that arrive together)
     * @return the reply to send back (a D message over the audio jack, raw bytes over
     *         Bluetooth), or null to send nothing
     */
    byte[] reply(byte[] message);
}
