package com.landicorp.robert.comm.audio2;

public abstract interface PacketAssembler
{
	public abstract byte[] getAssembled();

	public abstract int addBytes(byte[] paramArrayOfByte);

	public abstract int addPacket(Packet paramPacket);

	public abstract boolean isComplete();
}
