/*
 * Splits outgoing payloads into numbered Packet frames of at most packetSize bytes, and
 * reassembles incoming ones into a payload. Both directions share the packets list. split()
 * refills it with packets to send, while addPacket/addBytes append accepted packets until an ETX
 * one arrives; isComplete is then true, and getAssembled returns the payload and removes the
 * packets. The sequence field is shared too: after split it is the next number to send, and after
 * addPacket it is the last number accepted. The last packet of a message carries a checksum over
 * the whole message.
 */
package com.landicorp.robert.comm.audio2;

import java.util.ArrayList;
import java.util.List;

public class PacketTool
  implements FrameSender, FrameCodec, PacketAssembler
{
  /**
   * Holds either the packets from the last split or the packets received so far. reset() empties
   * it and zeroes the sequence.
   */
  protected List packets = new ArrayList();
  protected int packetSize = 256;
  protected short sequence = 0;
  protected int address = 0;
  protected int length = 0;

  private static final String LOG_FILE_NAME = "I-PackageTool.txt";

  public PacketTool()
  {
  }
  
  public PacketTool(int packetSize)
  {
    setPacketSize(packetSize);
  }

  public void setPacketSize(int size)
  {
    this.packetSize = size;
  }

  public int getPacketSize()
  {
    return this.packetSize;
  }

  public void reset()
  {
    this.packets.clear();
    this.sequence = 0;
  }

  public void setSequence(short value)
  {
    this.sequence = value;
  }

  public short getSequence()
  {
    return this.sequence;
  }

  // The packet format has no address byte, so the address is only kept.
  public void setAddress(int address)
  {
    this.address = address;
  }

  // Payload bytes of the last split.
  public int getLength()
  {
    return this.length;
  }

  /**
   * Whole-message checksum over the first packet's type and sequence, every packet's payload, and
   * the summed payload length. For a single packet it equals the checksum encode() already
   * computed.
   */
  protected byte computeListChecksum(List packets)
  {
    byte check = 0;
    int total = 0;
    if (packets.size() > 0)
    {
      short sequence = 0;
      sequence = ((Packet)packets.get(0)).getSequence();
      check = (byte)(check ^ ((Packet)packets.get(0)).getType());
      check = (byte)(check ^ (byte)(sequence >> 8 & 0xFF));
      check = (byte)(check ^ (byte)(sequence & 0xFF));
      for (int i = 0; i < packets.size(); i++)
      {
        total += ((Packet)packets.get(i)).getLength();
        check = (byte)(check ^ Packet.xorChecksum(((Packet)packets.get(i)).getData(), 0, ((Packet)packets.get(i)).getData().length));
      }
      check = (byte)(check ^ (byte)(total >> 8 & 0xFF));
      check = (byte)(check ^ (byte)(total & 0xFF));
    }
    return check;
  }

  /**
   * Gives the same value computeListChecksum would give for the list with nextPacket appended,
   * except that the type byte comes from nextPacket. Used to check an incoming ETX packet against
   * the packets before it. With an empty list it reduces to nextPacket's own checksum.
   */
  protected byte computeNextChecksum(List packets, Packet nextPacket)
  {
    byte check = 0;
    int total = nextPacket.getLength();
    short sequence = nextPacket.getSequence();
    check = (byte)(check ^ Packet.xorChecksum(nextPacket.getData(), 0, nextPacket.getData().length));
    if (packets.size() > 0)
    {
      sequence = ((Packet)packets.get(0)).getSequence();
      for (int i = 0; i < packets.size(); i++)
      {
        total += ((Packet)packets.get(i)).getLength();
        check = (byte)(check ^ Packet.xorChecksum(((Packet)packets.get(i)).getData(), 0, ((Packet)packets.get(i)).getData().length));
      }
    }
    check = (byte)(check ^ nextPacket.getType());
    check = (byte)(check ^ (byte)(sequence >> 8 & 0xFF));
    check = (byte)(check ^ (byte)(sequence & 0xFF));

    check = (byte)(check ^ (byte)(total >> 8 & 0xFF));
    check = (byte)(check ^ (byte)(total & 0xFF));

    return check;
  }

  /**
   * Single-packet checksum computed the same way as in encode(), used for ACK and NAK packets.
   */
  protected byte computePacketChecksum(Packet packet)
  {
    byte check = 0;
    check = (byte)(check ^ packet.getType());
    check = (byte)(check ^ (byte)(packet.getSequence() >> 8 & 0xFF));
    check = (byte)(check ^ (byte)(packet.getSequence() & 0xFF));

    check = (byte)(check ^ (byte)(packet.getLength() >> 8 & 0xFF));
    check = (byte)(check ^ (byte)(packet.getLength() & 0xFF));

    check = (byte)(check ^ Packet.xorChecksum(packet.getData(), 0, packet.getLength()));

    return check;
  }

  /**
   * Example with packetSize 256 and starting sequence s: 600 bytes give count 3, packets of 256,
   * 256 and 88 bytes numbered s, s+1 and s+2, and leave sequence at s+3. 512 bytes give
   * last_length 0, which is corrected to 256. An empty array gives one empty ETX packet. Null
   * gives one ETX packet with no data and does not advance the sequence.
   */
  public int split(byte type, byte[] data)
  {
    int count = 0;
    byte[] package_data = null;
    int package_length = this.packetSize;
    int last_length = 0;
    this.packets.clear();
    this.length = data == null ? 0 : data.length;
    if (data == null)
    {
      Packet packet = new Packet(null, type, this.sequence, true);
      this.packets.add(packet);
    }
    else {
      // Ceiling division, kept at one or more so that an empty array still produces a terminating
      // packet.
      count = Math.max(1, (data.length + package_length - 1) / package_length);
      last_length = data.length % package_length;
      if ((last_length == 0) && (data.length > 0)) last_length = package_length;
      for (int i = 0; i < count - 1; i++)
      {
        package_data = new byte[package_length];
        System.arraycopy(data, i * package_length, package_data, 0, package_length);
        Packet packet = new Packet(package_data, type, this.sequence, false);
        this.packets.add(packet);
        this.sequence = (short)(this.sequence + 1);
      }
      if (count > 0) {
        package_data = new byte[last_length];
        System.arraycopy(data, package_length * (count - 1), package_data, 0, last_length);
        Packet packet = new Packet(package_data, type, this.sequence, true);
        this.packets.add(packet);
        this.sequence = (short)(this.sequence + 1);
        // Only the field is replaced. Packet.getFrame copies it into the last frame's checksum
        // byte when the frame is read.
        byte check = computeListChecksum(this.packets);
        ((Packet)this.packets.get(this.packets.size() - 1)).setChecksum(check);
      }
    }

    return this.packets.size();
  }

  public int size()
  {
    return this.packets.size();
  }

  public Packet getPacket(int index)
  {
    if (index < this.packets.size()) {
      return (Packet)this.packets.get(index);
    }
    return null;
  }

  /**
   * Returns null until the last stored packet is ETX.
   */
  public byte[] getAssembled()
  {
    byte[] assembled = null;
    if ((this.packets.size() > 0) && (((Packet)this.packets.get(this.packets.size() - 1)).getState() == Packet.ETX))
    {
      byte type = ((Packet)this.packets.get(this.packets.size() - 1)).getType();
      // ACK and NAK come as single packets: a copy of their data is returned and only that packet
      // is removed, so earlier packets stay in place.
      if ((Packet.TYPE_ACK == type) || (Packet.TYPE_NAK == type))
      {
        assembled = ((Packet)this.packets.get(this.packets.size() - 1)).getData();
        if (assembled != null)
        {
          assembled = assembled.clone();
        }
        this.packets.remove(this.packets.size() - 1);
      }
      else {
        int count = 0;
        int start = 0;
        // The size assumes every packet except the last has the first packet's length, as split()
        // produces. For example, packets of 256, 256 and 88 give 600.
        count = ((Packet)this.packets.get(0)).getLength() * (this.packets.size() - 1) + ((Packet)this.packets.get(this.packets.size() - 1)).getLength();
        assembled = new byte[count];
        for (int i = 0; i < this.packets.size(); i++)
        {
          System.arraycopy(((Packet)this.packets.get(i)).getData(), 0, assembled, start, ((Packet)this.packets.get(i)).getData().length);
          start = start + ((Packet)this.packets.get(i)).getData().length;
        }
        this.packets.clear();
      }
    }
    return assembled;
  }

  /**
   * Returns RESULT_OK when an ETX packet completes a message, and ERR_NOT_OVER when an ETB packet
   * is accepted. Returns ERR_REPEAT when the sequence equals the last one accepted, ERR_BAD_CRC on
   * a checksum mismatch, or the parse error of a malformed frame.
   */
  public int addPacket(Packet packet)
  {
    int packageState = packet.getParseResult();
    if ((Packet.RESULT_OK != packageState) && (Packet.ERR_NOT_OVER != packageState))
    {
      return packageState;
    }
    // The subtraction is done in short arithmetic, so when numbering wraps from 32767 to -32768
    // the next packet still gets offset 1.
    short offset = (short)(packet.getSequence() - this.sequence);
    // A PARAMETER packet always starts a fresh message: earlier packets are dropped, and it counts
    // as the next in order whatever its sequence.
    if (packet.getType() == Packet.TYPE_PARAMETER)
    {
      this.packets.clear();
      offset = 1;
    }
    else if ((packet.getType() == Packet.TYPE_ACK) || (packet.getType() == Packet.TYPE_NAK))
    {
      // ACK and NAK are checked against their own checksum and stored without changing the
      // sequence.
      byte check = computePacketChecksum(packet);
      if (check == packet.getChecksum())
      {
        this.packets.add(packet);
        return Packet.RESULT_OK;
      }
      return Packet.ERR_BAD_CRC;
    }

    if (offset != 0)
    {
      byte check = 0;
      // A gap in numbering (an offset other than 1) discards a partial message, so the new packet
      // starts over. An offset of 0 never gets here, because it is handled as a repeat.
      if ((this.packets.size() > 0) && (offset != 1)) this.packets.clear();

      // An ETX packet's checksum must match the message formed by the stored packets plus this
      // one. On a mismatch nothing is stored.
      if ((packet.getState() == Packet.ETX) && (packageState == Packet.RESULT_OK))
      {
        check = computeNextChecksum(this.packets, packet);
        if (check == packet.getChecksum())
        {
          this.sequence = packet.getSequence();
          this.packets.add(packet);
          return Packet.RESULT_OK;
        }return Packet.ERR_BAD_CRC;
      }if ((packet.getState() == Packet.ETB) && (packageState == Packet.ERR_NOT_OVER))
      {
        // parse() has already verified this intermediate packet's own checksum, as the
        // ERR_NOT_OVER result shows.
        this.sequence = packet.getSequence();
        this.packets.add(packet);
        return Packet.ERR_NOT_OVER;
      }

      // Any other pairing of terminator and parse result is treated as a broken state and thrown.
      throw new IllegalStateException("PackageTool:AddPack ETX state [" + packet.getState() + "] or CommPackage state [" + packageState + "] is wrong.");
    }

    return Packet.ERR_REPEAT;
  }

  /**
   * Parses raw bytes into a Packet and applies the same acceptance rules, so a malformed frame
   * returns its parse error.
   */
  public int addBytes(byte[] frame)
  {
    Packet packet = new Packet(frame);

    return addPacket(packet);
  }

  public boolean isComplete()
  {
    if ((this.packets.size() > 0) && (((Packet)this.packets.get(this.packets.size() - 1)).getState() == Packet.ETX)) return true;
    return false;
  }
}
