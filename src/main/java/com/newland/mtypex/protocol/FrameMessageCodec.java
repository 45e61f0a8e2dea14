/*
 * Turns commands into framed request bytes and framed replies back into response objects, by
 * reflection over fields annotated with CommandField. encode builds a body of type byte, command
 * code and fields, then frame wraps it in STX, a big-endian length, ETX and an XOR check byte.
 * send runs unframe and then decode, which checks the status code and fills a new instance of the
 * command's declared response class. Field lists and parsers are cached per class in static
 * concurrent maps that every codec instance shares. Unsolicited bodies passed to offerReply wait
 * in a bounded per-instance queue until receiveReply takes the first one whose code matches.
 */
package com.newland.mtypex.protocol;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.common.ExCode;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.FieldParser;
import com.newland.mtypex.protocol.reply.Reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 报文编解码器。
 * <pre>
 * 报文 = STX(0x02) | 长度(2字节大端，报文体长度) | 报文体 | ETX(0x03) | LRC(长度至ETX的异或)
 * 报文体 = 类型('Q'请求, 'R'应答, 'E'主动上送) | 指令码(2字节) | [仅应答]状态码(2字节ASCII, "00"成功) | 各域
 * </pre>
 * 各域按{@link CommandField#index()}顺序：定长域恰为fixLen字节，变长域为2字节大端长度加数据。
 */
public class FrameMessageCodec implements MessageCodec {

	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;
	public static final byte TYPE_REQUEST = 'Q';
	public static final byte TYPE_RESPONSE = 'R';
	public static final byte TYPE_EVENT = 'E';
	public static final String RC_SUCCESS = "00";

	// Unclaimed unsolicited messages kept for receiveReply; the oldest goes when the queue is full.
	private static final int MAX_REPLIES = 16;

	/**
	 * Annotated fields per class, sorted by index and built on first use; two threads racing on
	 * the same class both build an equal list and one put replaces the other.
	 */
	private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();
	/**
	 * One parser instance per serializer class, so the same object serves every field in every
	 * command that names that serializer.
	 */
	private static final Map<Class<?>, FieldParser> PARSERS = new ConcurrentHashMap<Class<?>, FieldParser>();

	/**
	 * Accessed only inside synchronized blocks on this list, in offerReply and receiveReply.
	 */
	private final LinkedList<Reply> replies = new LinkedList<Reply>();

	/**
	 * @return 命令类{@link CommandEntity}声明的两字节指令码
	 */
	public static byte[] codeOf(Command cmd) {
		// The code comes from the runtime class's annotation, so a subclass is judged by its own
		// CommandEntity (or, if that annotation is inherited, its parent's).
		CommandEntity entity = cmd.getClass().getAnnotation(CommandEntity.class);
		if (entity == null) {
			throw new DeviceRTException(ExCode.SERIALIZE_OR_UNSERIALIZE_FAILED,
					"no CommandEntity on " + cmd.getClass().getName());
		}
		return entity.code();
	}

	@Override
	public byte[] encode(Command cmd) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(TYPE_REQUEST);
		// Writes exactly the first two bytes of the annotation's code, so the code must be at
		// least two bytes long.
		body.write(codeOf(cmd), 0, 2);
		try {
			for (Field f : fieldsOf(cmd.getClass())) {
				CommandField cf = f.getAnnotation(CommandField.class);
				byte[] v = parserOf(cf).format(f.get(cmd), cf);
				// Fixed-length fields get no length prefix and are zero-padded or cut to fixLen;
				// for example, fixLen 4 with a 2-byte value writes the value and then two zero
				// bytes.
				if (cf.fixLen() > 0) {
					v = Arrays.copyOf(v, cf.fixLen());
				} else {
					// Variable fields get a two-byte big-endian length first, and write keeps only
					// the low 8 bits of each int: a 300-byte value writes 0x01 and then 0x2C.
					body.write(v.length >> 8);
					body.write(v.length);
				}
				body.write(v, 0, v.length);
			}
		} catch (IllegalAccessException e) {
			throw new DeviceRTException(ExCode.SERIALIZE_OR_UNSERIALIZE_FAILED, "encode failed", e);
		}
		return frame(body.toByteArray());
	}

	@Override
	public Response decode(Command cmd, byte[] body) {
		// The status is the two ASCII bytes after the type byte and the two-byte code, at body
		// offsets 3 and 4; any value other than "00" throws DeviceInvokeException carrying that
		// status.
		String rc = new String(body, 3, 2);
		if (!RC_SUCCESS.equals(rc)) {
			throw new DeviceInvokeException(rc, "device returned failure for " + cmd.getClass().getSimpleName());
		}
		// The response class must have a no-argument constructor, which is made accessible so that
		// it may be private.
		Class<? extends Response> type = cmd.getClass().getAnnotation(CommandEntity.class).responseClass();
		try {
			Constructor<? extends Response> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			Response resp = c.newInstance();
			// Field data starts at offset 5, after type, code and status.
			int pos = 5;
			for (Field f : fieldsOf(type)) {
				CommandField cf = f.getAnnotation(CommandField.class);
				int len = cf.fixLen();
				// A fixLen of 0 marks a variable field, whose big-endian two-byte length is read
				// first.
				if (len == 0) {
					// A body that ends early leaves this field and all later ones at their
					// defaults instead of failing; the same holds for the data check below.
					if (pos + 2 > body.length) {
						break;
					}
					len = ((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff);
					pos += 2;
				}
				if (pos + len > body.length) {
					break;
				}
				// The parser receives a copy of exactly this field's bytes, together with the
				// target field type.
				f.set(resp, parserOf(cf).parse(Arrays.copyOfRange(body, pos, pos + len), cf, f.getType()));
				pos += len;
			}
			return resp;
		} catch (ReflectiveOperationException e) {
			throw new DeviceRTException(ExCode.SERIALIZE_OR_UNSERIALIZE_FAILED, "decode failed: " + type.getName(), e);
		}
	}

	@Override
	public Response send(Command cmd, byte[] frame) {
		// unframe throws on a bad frame before any decoding happens.
		return decode(cmd, unframe(frame));
	}

	@Override
	public Reply receiveReply(Command cmd) {
		byte[] code = codeOf(cmd);
		// Scans from the oldest entry and removes only the first reply whose two-byte code equals
		// the command's, leaving the rest in order.
		synchronized (replies) {
			for (Iterator<Reply> it = replies.iterator(); it.hasNext();) {
				Reply r = it.next();
				if (Arrays.equals(code, r.getCode())) {
					it.remove();
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * 保存一条主动上送消息（报文体），供{@link #receiveReply(Command)}取走
	 */
	public void offerReply(byte[] body) {
		synchronized (replies) {
			// Dropping from the head before adding keeps the size at or below MAX_REPLIES.
			if (replies.size() == MAX_REPLIES) {
				replies.removeFirst();
			}
			// Body byte 0 is the type byte and is dropped; bytes 1 and 2 become the code and the
			// remainder becomes the data.
			replies.add(new Reply(Arrays.copyOfRange(body, 1, 3), Arrays.copyOfRange(body, 3, body.length)));
		}
	}

	public static byte[] frame(byte[] body) {
		// Five bytes of overhead (STX, two length bytes, ETX, LRC), so a 3-byte body gives an
		// 8-byte frame.
		byte[] out = new byte[body.length + 5];
		out[0] = STX;
		out[1] = (byte) (body.length >> 8);
		out[2] = (byte) body.length;
		System.arraycopy(body, 0, out, 3, body.length);
		out[out.length - 2] = ETX;
		// The check byte XORs from the first length byte through ETX, leaving STX out and ETX in.
		out[out.length - 1] = lrc(out, 1, out.length - 1);
		return out;
	}

	public static byte[] unframe(byte[] frame) {
		// Frames shorter than five bytes get length -1, so the first test below rejects them
		// before any index is read; the exact-length test also rejects trailing bytes.
		int len = frame.length < 5 ? -1 : ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
		if (len < 0 || frame[0] != STX || frame.length != len + 5 || frame[len + 3] != ETX
				|| frame[len + 4] != lrc(frame, 1, len + 4)) {
			throw new DeviceRTException(ExCode.SERIALIZE_OR_UNSERIALIZE_FAILED, "bad frame");
		}
		// Returns only the body, without STX, the length, ETX or the check byte.
		return Arrays.copyOfRange(frame, 3, len + 3);
	}

	/**
	 * 从流中读一个报文，跳过STX之前的字节
	 *
	 * @return 报文体；流结束时为null
	 */
	public byte[] readFrame(InputStream in) throws IOException {
		int b;
		// Bytes before STX are discarded, so noise between frames is skipped.
		do {
			b = in.read();
			if (b < 0) {
				return null;
			}
		} while (b != STX);
		int hi = in.read();
		int lo = in.read();
		// End of stream while reading the length gives null rather than an exception.
		if (lo < 0) {
			return null;
		}
		int len = (hi << 8) | lo;
		byte[] frame = new byte[len + 5];
		frame[0] = STX;
		frame[1] = (byte) hi;
		frame[2] = (byte) lo;
		// A single read may return fewer bytes than asked for, so the loop keeps reading until the
		// frame is full; end of stream mid-frame gives null.
		for (int off = 3; off < frame.length;) {
			int n = in.read(frame, off, frame.length - off);
			if (n < 0) {
				return null;
			}
			off += n;
		}
		// A complete frame with a wrong ETX or check byte throws from unframe, unlike the null
		// returned at end of stream.
		return unframe(frame);
	}

	/**
	 * XOR over data[from] up to, but not including, data[to].
	 */
	private static byte lrc(byte[] data, int from, int to) {
		byte x = 0;
		for (int i = from; i < to; i++) {
			x ^= data[i];
		}
		return x;
	}

	private static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = FIELDS.get(type);
		if (fields == null) {
			fields = new ArrayList<Field>();
			// Walks up the superclass chain so that inherited annotated fields are encoded and
			// decoded too.
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.isAnnotationPresent(CommandField.class)) {
						f.setAccessible(true);
						fields.add(f);
					}
				}
			}
			// Ascending index; Collections.sort is stable, so equal indexes keep collection order,
			// with subclass fields before superclass ones.
			Collections.sort(fields, new Comparator<Field>() {
				@Override
				public int compare(Field a, Field b) {
					return a.getAnnotation(CommandField.class).index() - b.getAnnotation(CommandField.class).index();
				}
			});
			FIELDS.put(type, fields);
		}
		return fields;
	}

	private static FieldParser parserOf(CommandField cf) {
		// Parsers are created through the serializer's no-argument constructor; a failure there
		// becomes DeviceRTException.
		FieldParser p = PARSERS.get(cf.serializer());
		if (p == null) {
			try {
				p = cf.serializer().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new DeviceRTException(ExCode.SERIALIZE_OR_UNSERIALIZE_FAILED, "no parser " + cf.serializer(), e);
			}
			PARSERS.put(cf.serializer(), p);
		}
		return p;
	}
}
