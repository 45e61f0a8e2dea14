/*
 * Stand-in for the ME-series card reader at the far end of Bluetooth. It sits on Robolectric's
 * BluetoothSocket shadow streams, reads the SDK's frames (STX | LEN | BODY | ETX | LRC, see
 * FrameMessageCodec), finds each command class by the code of its own @CommandEntity, splits the
 * request fields by the class's @CommandField list, and answers through the handler registered for
 * that class, encoding the answer's fields by the response class's @CommandField list. What it
 * answers comes from what it is sent and what a test gives the answer sets (battery, parameters,
 * a presented card, ...). Answer sets (MeDeviceStub.AnswerSet) live in their own files.
 */
package com.newland.stub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.protocol.Command;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

public class MeDeviceStub {

	public static final Charset GBK = Charset.forName("GBK");
	private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** Answers one command. Returning null sends nothing now (answer later with {@link #reply}). */
	public interface Handler {
		Answer answer(Request req) throws Exception;
	}

	/** A set of answers of one module, in its own file; it keeps that module's device state. */
	public interface AnswerSet {
		void install(MeDeviceStub stub);
	}

	/** One received command: its class and its raw fields by index. */
	public static final class Request {
		public final Class<? extends Command> command;
		private final Map<Integer, byte[]> fields;

		Request(Class<? extends Command> command, Map<Integer, byte[]> fields) {
			this.command = command;
			this.fields = fields;
		}

		public byte[] field(int index) {
			return fields.get(index);
		}

		public int intField(int index) {
			int v = 0;
			for (byte b : field(index)) {
				v = (v << 8) | (b & 0xff);
			}
			return v;
		}

		public String stringField(int index) {
			return new String(field(index), GBK);
		}
	}

	/** Status code and response fields (raw bytes, in index order). */
	public static final class Answer {
		final String rc;
		final byte[][] fields;

		private Answer(String rc, byte[][] fields) {
			this.rc = rc;
			this.fields = fields;
		}

		public static Answer ok(byte[]... fields) {
			return new Answer("00", fields);
		}

		public static Answer error(String rc) {
			return new Answer(rc, new byte[0][]);
		}

		/** big-endian unsigned number in len bytes */
		public static byte[] num(int v, int len) {
			byte[] b = new byte[len];
			for (int i = 0; i < len; i++) {
				b[len - 1 - i] = (byte) (v >>> (8 * i));
			}
			return b;
		}

		public static byte[] text(String s) {
			return s.getBytes(GBK);
		}
	}

	private final InputStream fromSdk;
	private final OutputStream toSdk;
	private final Map<Integer, Class<? extends Command>> commands = new HashMap<Integer, Class<? extends Command>>();
	private final Map<Class<?>, Handler> handlers = new HashMap<Class<?>, Handler>();
	private final Map<Class<?>, AnswerSet> sets = new HashMap<Class<?>, AnswerSet>();
	private final Set<Class<?>> silent = Collections.synchronizedSet(new HashSet<Class<?>>());
	private final Map<Class<?>, String> failures = Collections.synchronizedMap(new HashMap<Class<?>, String>());
	private final List<Request> received = new CopyOnWriteArrayList<Request>();
	private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
	private final Thread thread;
	private volatile boolean running = true;

	/**
	 * Takes the socket every BluetoothDevice gives (see ShadowInsecureRfcommDevice for the insecure
	 * call) and starts serving it.
	 */
	public static MeDeviceStub attach(String mac) throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothSocket s = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP);
		return new MeDeviceStub(shadowOf(s));
	}

	private MeDeviceStub(ShadowBluetoothSocket socket) {
		this.fromSdk = socket.getOutputStreamSink();
		this.toSdk = socket.getInputStreamFeeder();
		new DeviceAnswers().install(this);
		// answer sets of the modules go below, one line each
		new PinAnswers().install(this);
		new EmvAnswers().install(this);
		new SwiperAnswers().install(this);
		new CardAnswers().install(this);
		new ScreenPrinterAnswers().install(this);
		new ManageAnswers().install(this);
		new StoreAnswers().install(this);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "me-device-stub");
		thread.setDaemon(true);
		thread.start();
	}

	public void answer(Class<? extends Command> command, Handler handler) {
		byte[] code = command.getAnnotation(CommandEntity.class).code();
		commands.put(key(code, 0), command);
		handlers.put(command, handler);
	}

	public void addSet(AnswerSet set) {
		sets.put(set.getClass(), set);
	}

	@SuppressWarnings("unchecked")
	public <T extends AnswerSet> T get(Class<T> type) {
		return (T) sets.get(type);
	}

	/** the device stays silent on this command */
	public void silence(Class<? extends Command> command) {
		silent.add(command);
	}

	/** the next such command is answered with this status code */
	public void failNext(Class<? extends Command> command, String rc) {
		failures.put(command, rc);
	}

	/** the commands received so far of this class */
	public List<Request> received(Class<? extends Command> command) {
		List<Request> out = new ArrayList<Request>();
		for (Request r : received) {
			if (r.command == command) {
				out.add(r);
			}
		}
		return out;
	}

	/** answers a command later, from the device's own thread */
	public void reply(final Class<? extends Command> command, final Answer answer) {
		tasks.add(new Runnable() {
			@Override
			public void run() {
				send(command, answer);
			}
		});
	}

	/** the device drops the link: the SDK reads end of stream */
	public void drop() {
		tasks.add(new Runnable() {
			@Override
			public void run() {
				try {
					toSdk.close();
				} catch (IOException e) {
					// already closed
				}
			}
		});
	}

	/** the device stops reading: the SDK's next write fails */
	public void stopReading() throws IOException {
		fromSdk.close();
	}

	public void stop() {
		running = false;
		thread.interrupt();
	}

	private void serve() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		while (running) {
			try {
				Runnable task = tasks.poll();
				if (task != null) {
					task.run();
					continue;
				}
				// The SDK writes from short-lived threads, so poll instead of blocking in read.
				int n = fromSdk.available();
				if (n == 0) {
					Thread.sleep(2);
					continue;
				}
				byte[] chunk = new byte[n];
				fromSdk.read(chunk, 0, n);
				buf.write(chunk, 0, n);
				byte[] data = buf.toByteArray();
				int used = handleFrames(data);
				buf.reset();
				buf.write(data, used, data.length - used);
			} catch (InterruptedException e) {
				return;
			} catch (IOException e) {
				return;
			}
		}
	}

	/** handles every complete frame in data; returns the bytes used */
	private int handleFrames(byte[] data) {
		int pos = 0;
		while (data.length - pos >= 5) {
			if (data[pos] != 0x02) {
				pos++;
				continue;
			}
			int len = ((data[pos + 1] & 0xff) << 8) | (data[pos + 2] & 0xff);
			if (data.length - pos < len + 5) {
				break;
			}
			byte lrc = 0;
			for (int i = pos + 1; i < pos + len + 4; i++) {
				lrc ^= data[i];
			}
			if (data[pos + len + 3] == 0x03 && data[pos + len + 4] == lrc && data[pos + 3] == 'Q') {
				handle(Arrays.copyOfRange(data, pos + 3, pos + 3 + len));
			}
			pos += len + 5;
		}
		return pos;
	}

	private void handle(byte[] body) {
		Class<? extends Command> command = commands.get(key(body, 1));
		if (command == null) {
			return;
		}
		Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
		int pos = 3;
		for (Field f : fieldsOf(command)) {
			CommandField cf = f.getAnnotation(CommandField.class);
			int len = cf.fixLen();
			if (len == 0) {
				len = ((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff);
				pos += 2;
			}
			fields.put(cf.index(), Arrays.copyOfRange(body, pos, pos + len));
			pos += len;
		}
		Request req = new Request(command, fields);
		received.add(req);
		if (silent.contains(command)) {
			return;
		}
		String rc = failures.remove(command);
		if (rc != null) {
			send(command, Answer.error(rc));
			return;
		}
		try {
			Answer a = handlers.get(command).answer(req);
			if (a != null) {
				send(command, a);
			}
		} catch (Exception e) {
			send(command, Answer.error("FF"));
		}
	}

	private void send(Class<? extends Command> command, Answer answer) {
		CommandEntity entity = command.getAnnotation(CommandEntity.class);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write('R');
		body.write(entity.code(), 0, 2);
		body.write(answer.rc.getBytes(GBK), 0, 2);
		List<Field> fields = fieldsOf(entity.responseClass());
		for (int i = 0; i < answer.fields.length; i++) {
			CommandField cf = fields.get(i).getAnnotation(CommandField.class);
			byte[] v = answer.fields[i];
			if (cf.fixLen() > 0) {
				v = Arrays.copyOf(v, cf.fixLen());
			} else {
				body.write(v.length >> 8);
				body.write(v.length);
			}
			body.write(v, 0, v.length);
		}
		byte[] b = body.toByteArray();
		byte[] frame = new byte[b.length + 5];
		frame[0] = 0x02;
		frame[1] = (byte) (b.length >> 8);
		frame[2] = (byte) b.length;
		System.arraycopy(b, 0, frame, 3, b.length);
		frame[frame.length - 2] = 0x03;
		for (int i = 1; i < frame.length - 1; i++) {
			frame[frame.length - 1] ^= frame[i];
		}
		try {
			toSdk.write(frame);
			toSdk.flush();
		} catch (IOException e) {
			running = false;
		}
	}

	private static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(CommandField.class)) {
					fields.add(f);
				}
			}
		}
		Collections.sort(fields, (a, b) -> a.getAnnotation(CommandField.class).index()
				- b.getAnnotation(CommandField.class).index());
		return fields;
	}

	private static int key(byte[] code, int off) {
		return ((code[off] & 0xff) << 8) | (code[off + 1] & 0xff);
	}
}
