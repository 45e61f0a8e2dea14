package com.landicorp.robert.comm.audio2;

/**
 * Splits one message into the packets that are sent one after another.
 */
public abstract interface FrameSender
{
	public abstract int split(byte type, byte[] data);

	public abstract Packet getPacket(int index);
}
