/*
 * Contract for gathering received packets or raw frames into one payload until complete.
 */
package com.landicorp.robert.comm.audio2;

public abstract interface PacketAssembler
{
	public abstract byte[] getAssembled();

	public abstract int addBytes(byte[] frame);

	public abstract int addPacket(Packet packet);

	public abstract boolean isComplete();
}
