/*
 * Adds a fixed tone in front of parameter packets. For data whose second byte equals
 * Packet.TYPE_PARAMETER, encode writes a 13200-sample preamble and then the normal SquareEncoder
 * frame, and encodedLength adds the same 13200 so buffer sizing stays in step. All other data
 * encodes exactly as in the parent.
 */
package com.landicorp.robert.comm.encoder;

import com.landicorp.robert.comm.audio2.Packet;
import com.landicorp.robert.comm.audio3.CommSetting;

/**
 * 方波的编码实现，带有preamble(前导码)
 * 
 *
 */
public class PreambleSquareEncoder extends SquareEncoder
{
    // 前导码按 0, 30000, 0, -30000 循环
    protected short[] preamble = null;

    protected final int preambleLength = 13200;

    public PreambleSquareEncoder(CommSetting commSetting)
    {
        super(commSetting);

        // A period of four samples puts the tone at a quarter of the play rate; at 44100 Hz that
        // is 11025 Hz, lasting about 0.3 s.
        preamble = new short[preambleLength];
        for (int i = 0; i < preambleLength; i++)
        {
            if (i % 4 == 0)
            {
                preamble[i] = 0;
            }
            else if (i % 4 == 1)
            {
                preamble[i] = 30000;
            }
            else if (i % 4 == 2)
            {
                preamble[i] = 0;
            }
            else
            {
                preamble[i] = -30000;
            }
        }
    }

    // 写前导码
    protected int writePreamble(short[] data, int index, int count)
    {
        // The target array needs 13200 free samples from index, or arraycopy throws.
        System.arraycopy(preamble, 0, data, index, preamble.length);
        return index + preamble.length;
    }

    @Override
    public int encode(short[] samples, int startSampleOffset, byte[] bytes, int byteLength)
    {
        int nextSampleOffset = startSampleOffset;
        // The length check stops empty or one-byte data from indexing past the end; such data gets
        // no preamble.
        if (bytes.length >= 2 && bytes[1] == Packet.TYPE_PARAMETER)
        {
            // 第二个字节为0x50时先写前导码
            nextSampleOffset = writePreamble(samples, nextSampleOffset, byteLength);
        }
        return super.encode(samples, nextSampleOffset, bytes, byteLength);
    }

    @Override
    public int encodedLength(byte[] bytes)
    {
        int length = 0;
        if (bytes.length >= 2 && bytes[1] == Packet.TYPE_PARAMETER)
        {
            // 第二个字节为0x50时包含前导码长度
            length += preamble.length;
        }
        length += super.encodedLength(bytes);
        return length;
    }
}
