/*
 * Bridges command calls onto a StreamDeviceConnection in two styles. sendCommand plus
 * waitForResponse block the caller on a per-command Waiter, while the listen methods hand each
 * result to a listener on a fresh thread. The waiters map links the two halves of the blocking
 * style, so waitForResponse works only for a command already passed to sendCommand, and only once.
 * Cancellation, timeouts and repeated open all end a wait through connection.abandon.
 */
package com.newland.mtypex.connection;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.ExCode;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.ErrorResponse;
import com.newland.mtypex.protocol.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 基于{@link StreamDeviceConnection}的事件通道。
 * <p>
 * 第一次{@link #open()}启动连接的读线程；通道已打开时再次open会结束所有正在阻塞等待的命令（作为取消）。
 * 可取消的命令（{@link SingleCloseable}）关闭时结束其等待，并向设备发送它给出的中止命令。
 */
public class DefaultEventChannel implements EventChannel {

	private static final DeviceLogger LOG = DeviceLoggerFactory.getLogger(DefaultEventChannel.class);

	/** sendCommandAndWait的等待时长 */
	private static final long DEFAULT_TIMEOUT_MS = 15000;
	/** 取消命令时等待中止命令应答的时长 */
	private static final long CLOSE_TIMEOUT_MS = 3000;

	private final StreamDeviceConnection connection;
	private final EventSource eventSource = new EventSource();
	/**
	 * Keyed by the command object; an entry lives from sendCommand until the matching
	 * waitForResponse returns or throws.
	 */
	private final Map<Command, Waiter> waiters = new ConcurrentHashMap<Command, Waiter>();
	private volatile boolean opened = false;

	public DefaultEventChannel(StreamDeviceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void listenForEvents(Command command, DeviceEventListener<DeviceEvent2> listener) {
		// A zero timeout means the connection schedules no timer, so the listener waits until a
		// reply, cancellation or disconnect.
		listenForEventsWithTimeout(command, 0, TimeUnit.MILLISECONDS, listener);
	}

	@Override
	public void listenForEventsWithTimeout(final Command command, long timeout, TimeUnit unit,
			final DeviceEventListener<DeviceEvent2> listener) {
		setCloseDelegate(command);
		DeviceConnection.ResponseListener onResult = new DeviceConnection.ResponseListener() {
			@Override
			public void onResult(final Response response) {
				// Delivered off the connection's reader thread, so a listener may call the device
				// again (a blocking command) before it returns.
				new Thread(new Runnable() {
					@Override
					public void run() {
						EventSource.dispatch(listener, new DeviceEvent2(response));
					}
				}, "device-event").start();
			}
		};
		try {
			connection.exchangeWithListener(command, onResult, unit.toMillis(timeout));
		} catch (IOException e) {
			// The send failure goes through the same path as a reply, so the listener still hears
			// of it, on a separate thread like any other result.
			onResult.onResult(new ErrorResponse(new DeviceRTException(ExCode.DEVICE_DISCONNECTED, "send failed", e)));
		}
	}

	/**
	 * 可取消的命令关闭时结束其等待（结果为null），并向设备发送它给出的中止命令
	 */
	private void setCloseDelegate(final Command command) {
		if (command instanceof SingleCloseable) {
			final SingleCloseable closeable = (SingleCloseable) command;
			closeable.setDelegate(new ClosableResource() {
				@Override
				public void close() {
					// abandon runs first so the waiting caller or listener receives null at once,
					// before the abort exchange, which may block up to CLOSE_TIMEOUT_MS.
					connection.abandon(command, null);
					try {
						connection.exchange(closeable.newDelegate(), CLOSE_TIMEOUT_MS);
					} catch (Exception e) {
						LOG.warn("abort command failed", e);
					}
				}
			});
		}
	}

	@Override
	public Response sendCommandAndWait(Command command) {
		sendCommand(command);
		return waitForResponse(command, DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
	}

	@Override
	public Response sendCommand(Command command) {
		Waiter w = new Waiter();
		// Stored before sending so waitForResponse can find it even if the reply arrives first; no
		// connection-level timeout is set, and the bound comes from waitForResponse.
		waiters.put(command, w);
		setCloseDelegate(command);
		try {
			connection.exchangeWithListener(command, w, 0);
		} catch (IOException e) {
			w.onResult(new ErrorResponse(new DeviceRTException(ExCode.DEVICE_DISCONNECTED, "send failed", e)));
		}
		return null;
	}

	/**
	 * @return 应答；命令被取消时为null
	 * @throws ProcessTimeoutException 超时未应答
	 */
	@Override
	public Response waitForResponse(Command command, long timeout, TimeUnit unit) {
		Waiter w = waiters.get(command);
		if (w == null) {
			throw new IllegalStateException("command not sent: " + command.getClass().getSimpleName());
		}
		try {
			// On timeout the command is abandoned so a late reply is dropped instead of completing
			// a wait nobody reads.
			if (!w.done.await(timeout, unit)) {
				connection.abandon(command, null);
				throw new ProcessTimeoutException("no response in " + unit.toMillis(timeout) + "ms");
			}
		} catch (InterruptedException e) {
			connection.abandon(command, null);
			// The interrupt flag is restored and null returned, the same result a cancelled
			// command gives.
			Thread.currentThread().interrupt();
			return null;
		} finally {
			// Removed in every case, so a second wait on the same command throws
			// IllegalStateException.
			waiters.remove(command);
		}
		if (w.result instanceof ErrorResponse) {
			throw ((ErrorResponse) w.result).getException();
		}
		return w.result;
	}

	@Override
	public void open() {
		synchronized (this) {
			if (!opened) {
				opened = true;
				connection.start(eventSource);
				return;
			}
		}
		// Runs outside the lock on later calls: each command still waiting gets null, as if
		// cancelled, while the reader thread keeps running.
		for (Command cmd : waiters.keySet()) {
			connection.abandon(cmd, null);
		}
	}

	@Override
	public void close() {
		connection.close();
	}

	@Override
	public boolean isOpen() {
		// False before the first open and after the connection closes for any reason.
		return opened && connection.isConnected();
	}

	@Override
	public boolean isBusy() {
		// Counts every pending command on the connection, including listener-based ones that are
		// not in waiters.
		return connection.hasPending();
	}

	@Override
	public EventSource getEventSource() {
		return eventSource;
	}

	private static final class Waiter implements DeviceConnection.ResponseListener {
		final CountDownLatch done = new CountDownLatch(1);
		volatile Response result;

		@Override
		public void onResult(Response response) {
			result = response;
			done.countDown();
		}
	}
}
