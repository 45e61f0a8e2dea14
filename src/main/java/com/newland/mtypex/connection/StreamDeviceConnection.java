/*
 * Runs a request-reply protocol over a pair of byte streams. Callers register a Pending entry
 * keyed by the command's 16-bit code and write a frame, and the reader thread started by start
 * matches each response frame to that entry. A Pending can be finished by a reply, a timer,
 * abandon, a newer command with the same code, or close, and the atomic remove in complete lets
 * only the first of these count. start must be called for replies to be delivered, since only the
 * reader thread reads the input stream.
 */
package com.newland.mtypex.connection;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.ExCode;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.ErrorResponse;
import com.newland.mtypex.protocol.FrameMessageCodec;
import com.newland.mtypex.protocol.Response;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 基于字节流（如蓝牙套接字）的设备连接。
 * <p>
 * 一个长期存在的读线程读取设备的所有报文：应答按指令码交给等待中的命令，主动上送的消息交给编解码器。
 * 每个指令码同一时刻只有一条等待中的命令。流结束或读失败时连接关闭，并通知事件源。
 */
public class StreamDeviceConnection extends BaseDeviceConnection {

	private static final DeviceLogger LOG = DeviceLoggerFactory.getLogger(StreamDeviceConnection.class);

	private final FrameMessageCodec codec;
	private final InputStream in;
	private final OutputStream out;
	private final Closeable link;
	/**
	 * One entry per command code; register replaces any older entry, which then ends with a null
	 * result.
	 */
	private final Map<Integer, Pending> pending = new ConcurrentHashMap<Integer, Pending>();
	/**
	 * Single daemon thread that fires listener timeouts; it is shut down on close, which drops
	 * timeouts still scheduled.
	 */
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, getConnectionId() + "-timer");
			t.setDaemon(true);
			return t;
		}
	});
	private Thread reader;
	private EventSource events;
	private volatile boolean closed = false;

	public StreamDeviceConnection(FrameMessageCodec codec, InputStream in, OutputStream out, Closeable link) {
		super(codec);
		this.codec = codec;
		this.in = in;
		this.out = out;
		this.link = link;
	}

	/**
	 * 启动读线程
	 *
	 * @param events 连接关闭时通知的事件源
	 */
	public synchronized void start(EventSource events) {
		this.events = events;
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop();
			}
		}, getConnectionId() + "-reader");
		reader.setDaemon(true);
		reader.start();
	}

	@Override
	public Response exchange(Command cmd, long timeoutInMilliSeconds) throws IOException, InterruptedException {
		// register runs before write so a reply that arrives immediately finds its entry; a failed
		// write removes the entry and throws IOException.
		Pending p = register(cmd, null);
		write(cmd);
		boolean answered;
		try {
			answered = p.done.await(timeoutInMilliSeconds, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			complete(p, null);
			throw e;
		}
		if (!answered) {
			// complete removes the entry, so a reply arriving after the timeout is logged and
			// dropped by dispatch.
			complete(p, null);
			throw new ProcessTimeoutException("no response in " + timeoutInMilliSeconds + "ms");
		}
		if (p.result instanceof ErrorResponse) {
			throw ((ErrorResponse) p.result).getException();
		}
		// A null result means abandon or a newer command with the same code ended the wait.
		return p.result;
	}

	/**
	 * 发送命令，应答、错误或超时交给监听器；timeout不大于0时不设超时
	 *
	 * @return null，结果由监听器给出
	 */
	@Override
	public Response exchangeWithListener(Command cmd, ResponseListener listener, long timeoutInMilliSeconds)
			throws IOException {
		final Pending p = register(cmd, listener);
		// Zero or negative means no timer; the command then waits for a reply, abandon,
		// replacement or close.
		if (timeoutInMilliSeconds > 0) {
			final long ms = timeoutInMilliSeconds;
			p.timeout = timer.schedule(new Runnable() {
				@Override
				public void run() {
					complete(p, new ErrorResponse(new ProcessTimeoutException("no response in " + ms + "ms")));
				}
			}, ms, TimeUnit.MILLISECONDS);
		}
		write(cmd);
		return null;
	}

	/**
	 * 结束命令的等待，以result（取消时为null）作为其结果；之后到达的应答被丢弃
	 */
	public void abandon(Command cmd, Response result) {
		Pending p = pending.get(key(cmd));
		// The identity check keeps a stale command from ending a newer one that now owns the same
		// code.
		if (p != null && p.cmd == cmd) {
			complete(p, result);
		}
	}

	public boolean hasPending() {
		return !pending.isEmpty();
	}

	@Override
	public boolean isConnected() {
		return !closed;
	}

	@Override
	public void close() {
		closeWith(null);
	}

	private void closeWith(Throwable cause) {
		synchronized (this) {
			if (closed) {
				return;
			}
			closed = true;
		}
		for (Closeable c : new Closeable[] { in, out, link }) {
			try {
				c.close();
			} catch (IOException e) {
				LOG.debug("close failed", e);
			}
		}
		if (reader != null && reader != Thread.currentThread()) {
			reader.interrupt();
		}
		timer.shutdownNow();
		DeviceRTException gone = new DeviceRTException(ExCode.DEVICE_DISCONNECTED, "connection closed", cause);
		// Iterates a copy because complete removes entries; every waiter and listener gets
		// DEVICE_DISCONNECTED carrying the cause, which is null for close().
		for (Pending p : new ArrayList<Pending>(pending.values())) {
			complete(p, new ErrorResponse(gone));
		}
		if (events != null) {
			events.fireConnectionClose(getConnectionId(), cause);
		}
	}

	private void readLoop() {
		try {
			while (!closed) {
				byte[] body;
				try {
					body = codec.readFrame(in);
				} catch (DeviceRTException e) {
					LOG.warn("bad frame dropped", e);
					continue;
				}
				if (body == null) {
					closeWith(new IOException("connection closed by device"));
					return;
				}
				dispatch(body);
			}
		} catch (IOException e) {
			// After close() the blocked read fails here too, but closeWith returns at once because
			// closed is already set.
			closeWith(e);
		} catch (RuntimeException e) {
			closeWith(e);
		}
	}

	private void dispatch(byte[] body) {
		if (body[0] == FrameMessageCodec.TYPE_EVENT) {
			codec.offerReply(body);
			return;
		}
		// The code is read big-endian from bytes 1 and 2, e.g. 1A 05 gives key 0x1A05, matching
		// key() for a command whose code is {0x1A, 0x05}.
		Pending p = pending.get(((body[1] & 0xff) << 8) | (body[2] & 0xff));
		if (p == null || body[0] != FrameMessageCodec.TYPE_RESPONSE) {
			LOG.warn("response without pending command dropped");
			return;
		}
		Response r;
		try {
			r = receiveResponse(p.cmd, body);
		} catch (RuntimeException e) {
			// A reply that fails to parse still completes the command, carrying the exception so
			// exchange rethrows it.
			r = new ErrorResponse(e);
		}
		complete(p, r);
	}

	private Pending register(Command cmd, ResponseListener listener) throws IOException {
		if (closed) {
			throw new IOException("connection closed");
		}
		Pending p = new Pending(cmd, listener);
		Pending old = pending.put(key(cmd), p);
		if (old != null) {
			// A new command with the same code takes over; the earlier one ends as cancelled.
			finish(old, null);
		}
		return p;
	}

	private void write(Command cmd) throws IOException {
		byte[] frame = serialize(cmd);
		try {
			synchronized (out) {
				out.write(frame);
				out.flush();
			}
		} catch (IOException e) {
			// The caller gets the exception and reports the failure, so the command leaves the
			// pending map without a result of its own.
			Pending p = pending.get(key(cmd));
			if (p != null && p.cmd == cmd) {
				pending.remove(key(cmd), p);
			}
			closeWith(e);
			throw e;
		}
	}

	private void complete(Pending p, Response result) {
		// remove(key, p) succeeds only if p is still the entry, so whichever of reader, timer,
		// abandon or close gets here first finishes the command and the rest do nothing.
		if (pending.remove(key(p.cmd), p)) {
			finish(p, result);
		}
	}

	/**
	 * Runs the listener on the completing thread: the reader, the timer, the closer, or the caller
	 * of abandon or register.
	 */
	private void finish(Pending p, Response result) {
		if (p.timeout != null) {
			p.timeout.cancel(false);
		}
		p.result = result;
		p.done.countDown();
		if (p.listener != null) {
			p.listener.onResult(result);
		}
	}

	private static int key(Command cmd) {
		byte[] code = FrameMessageCodec.codeOf(cmd);
		return ((code[0] & 0xff) << 8) | (code[1] & 0xff);
	}

	private static final class Pending {
		final Command cmd;
		final ResponseListener listener;
		final CountDownLatch done = new CountDownLatch(1);
		volatile Response result;
		ScheduledFuture<?> timeout;

		Pending(Command cmd, ResponseListener listener) {
			this.cmd = cmd;
			this.listener = listener;
		}
	}
}
