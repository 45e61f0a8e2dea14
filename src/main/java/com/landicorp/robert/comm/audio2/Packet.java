/*
 * Builds and parses the framed packets of the audio link. A frame is STX, type, a big-endian
 * 16-bit sequence, a big-endian 16-bit payload length, the payload, an XOR checksum byte and a
 * terminator. The terminator is ETB when more packets follow and ETX for the last one, so a frame
 * is always 8 bytes longer than its payload. encode() fills the fields and the frame from
 * arguments. parse() fills them from received bytes and stores a code that getParseResult returns.
 */
package com.landicorp.robert.comm.audio2;

/**
 * 
 * Used for packet encoding and decoding.
 * 
 *
 */
public class Packet {

	public static final int RESULT_OK = 0;
	public static final int ERR_NO_STX = -1;
	public static final int ERR_SHORT = -2;
	public static final int ERR_BAD_TYPE = -3;
	public static final int ERR_BAD_CRC = -4;
	public static final int ERR_BAD_STATE = -5;
	public static final int ERR_OVERFLOW = -6;
	public static final int ERR_UNDERFLOW = -7;
	public static final int ERR_RESEND = -8;
	public static final int ERR_RETRY_LIMIT = -9;
	public static final int ERR_NOT_OVER = -10;
	public static final int ERR_REPEAT = -11;
	/**
	 * These aliases share the values of the codes above, so comparing against either name gives
	 * the same result.
	 */
	public static final int ERR_ALT_6 = ERR_OVERFLOW;
	public static final int ERR_ALT_7 = ERR_UNDERFLOW;
	public static final int ERR_ALT_8 = ERR_RESEND;
	public static final int ERR_ALT_9 = ERR_RETRY_LIMIT;
	public static final int ERR_ALT_10 = ERR_NOT_OVER;
	public static final int ERR_ALT_11 = ERR_REPEAT;

	public static final byte STX = 0x02;
	public static final byte ETB = 0x17;
	public static final byte ETX = 0x03;

	public static final byte TYPE_ACK = 'A';
	public static final byte TYPE_NAK = 'N';
	public static final byte TYPE_DATA = 'D';
	public static final byte TYPE_PARAMETER = 'P';
	public static final byte TYPE_CANCEL = 'C';
	public static final byte TYPE_SHUTDOWN = 'S';
	public static final byte TYPE_MESSAGE = 'M';
	public static final byte[] VALID_TYPES = { TYPE_ACK, TYPE_NAK, TYPE_DATA,
			TYPE_PARAMETER, TYPE_CANCEL, TYPE_SHUTDOWN, TYPE_MESSAGE };

	private byte stx = STX;
	private byte state = 0;
	private short sequence = 0;
	private int length = 0;
	private byte type = 0;
	private byte checksum = 0;
	private byte[] data = null;
	private byte[] frame = null;
	private int parseResult = 0;

	/* XOR checksum */
	public static byte xorChecksum(byte[] data, int start, int length) {
		byte check = 0;
		int last = start + length;
		for (int i = start; i < data.length && i < last; i++) {
			check ^= data[i];
		}
		return check;
	}

	public Packet() {

	}

	public Packet(byte[] data, byte type, short sequence, boolean last) {
		encode(data, type, sequence, last);
	}

	public Packet(byte[] frame) {
		parseResult = parse(frame);
	}

	public int getParseResult() {
		return parseResult;
	}

	protected byte[] encode(byte[] data, byte type, short sequence, boolean last) {
		this.type = type;
		this.sequence = sequence;
		if (data != null) {
			this.data = data;
			this.length = (short) data.length;
		} else {
			this.data = null;
			this.length = 0;
		}

		if (last) {
			state = ETX;
		} else {
			state = ETB;
		}

		// The checksum covers the type, both sequence bytes, both length bytes and the payload,
		// but not STX or the terminator. Example: type 'D' (0x44), sequence 1, payload
		// {0x10,0x20}: 0x44^0x01^0x02^0x10^0x20 = 0x77, giving frame 02 44 00 01 00 02 10 20 77 03
		// when last.
		checksum = 0;
		checksum ^= type;
		checksum ^= (byte) ((sequence >> 8) & 0x00FF);
		checksum ^= (byte) (sequence & 0x00FF);
		checksum ^= (byte) ((length >> 8) & 0x00FF);
		checksum ^= (byte) (length & 0x00FF);

		if (this.data != null) {
			checksum ^= xorChecksum(this.data, 0, this.data.length);
		}

		int index = 0;
		// The fixed overhead of 8 is STX, type, two sequence bytes, two length bytes, checksum and
		// terminator.
		int len = 8 + length;
		frame = new byte[len];

		frame[index++] = stx;
		frame[index++] = this.type;
		frame[index++] = (byte) ((sequence >> 8) & 0x00FF);
		frame[index++] = (byte) (sequence & 0x00FF);
		frame[index++] = (byte) ((length >> 8) & 0x00FF);
		frame[index++] = (byte) (length & 0x00FF);

		if (this.data != null) {
			System.arraycopy(this.data, 0, frame, index, this.data.length);
			index += this.data.length;
		}

		frame[index++] = checksum;
		frame[index++] = state;

		return frame;
	}

	protected int parse(byte[] frame) {
		int start = -1;

		// Bytes before the first STX are skipped, so leading noise in the buffer is tolerated.
		for (int i = 0; i < frame.length; ++i) {
			if (frame[i] == STX) {
				start = i;
				break;
			}
		}

		if (start < 0) {
			return ERR_NO_STX;
		}

		// At least the 8 overhead bytes must follow STX before any header field is read.
		if (frame.length < start + 8) {
			return ERR_SHORT;
		}

		int index = start;
		this.stx = frame[index++];
		int checkStart = index;

		this.type = frame[index++];
		switch (this.type) {
		case TYPE_ACK:
		case TYPE_NAK:
		case TYPE_DATA:
		case TYPE_PARAMETER:
		case TYPE_CANCEL:
		case TYPE_SHUTDOWN:
		case TYPE_MESSAGE:
			break;
		default:
			return ERR_BAD_TYPE;
		}

		// Each byte is masked so that sign extension does not corrupt the result when the high and
		// low bytes are joined.
		this.sequence = (short) ((frame[index++] << 8) & 0xFF00);
		this.sequence |= (short) (frame[index++] & 0x00FF);

		this.length = (short) ((frame[index++] << 8) & 0xFF00);
		this.length |= (short) (frame[index++] & 0x00FF);

		// A length with its top bit set comes out negative through the short cast and is rejected
		// here. So is a frame too short to hold the payload, checksum and terminator.
		if (this.length < 0 || index + length + 2 > frame.length) {
			return ERR_SHORT;
		}

		this.data = new byte[this.length];
		System.arraycopy(frame, index, this.data, 0, this.length);
		index += length;

		this.checksum = frame[index++];
		this.state = frame[index++];

		// Any terminator other than ETB or ETX falls through to ERR_BAD_STATE.
		switch (this.state) {
		case ETB: {
			/* intermediate packet: XOR over type, sequence, length, data and checksum must be zero */
			byte crc = xorChecksum(frame, checkStart, 6 + this.length);
			if (0 == crc) {
				return ERR_NOT_OVER;
			}
			return ERR_BAD_CRC;
		}
		// ETX returns RESULT_OK without a checksum test, since a last packet's checksum may cover
		// the whole message. PacketTool.addPacket checks it instead.
		case ETX:
			return RESULT_OK;
		}

		return ERR_BAD_STATE;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public short getSequence() {
		return this.sequence;
	}

	public int getLength() {
		return this.length;
	}

	public byte getChecksum() {
		return checksum;
	}

	public void setChecksum(byte checksum) {
		this.checksum = checksum;
	}

	public byte getStx() {
		return stx;
	}

	public byte getState() {
		return state;
	}

	public byte[] getData() {
		return this.data;
	}

	/**
	 * A null argument clears data but leaves length unchanged.
	 */
	public void setData(byte[] data) {
		this.data = data;
		if (this.data != null) {
			this.length = (short) data.length;
		}
	}

	/**
	 * Re-encodes from the current fields, keeping ETX only if the packet was marked last, and
	 * recomputes the checksum over this packet alone.
	 */
	public byte[] toBytes() {
		return encode(this.data, this.type, this.sequence, (ETX == this.state));
	}

	/**
	 * For a last packet, writes the checksum field back into the second-to-last byte of the frame.
	 * This way a value set with setChecksum, such as PacketTool's whole-message checksum, appears
	 * in the bytes sent.
	 */
	public byte[] getFrame() {
		if (ETX == state && frame != null && frame.length >= 2) {
			frame[frame.length - 2] = this.getChecksum();
		}
		return frame;
	}
}
