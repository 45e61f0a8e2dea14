package com.landicorp.robert.comm.audio2;

/**
 * Codec state of a frame builder: packet size, sequence and address of the next split, and the
 * payload length of the last one.
 */
public abstract interface FrameCodec
{
	public abstract void reset();

	public abstract void setPacketSize(int size);

	public abstract void setSequence(short value);

	public abstract void setAddress(int address);

	public abstract int getLength();
}
