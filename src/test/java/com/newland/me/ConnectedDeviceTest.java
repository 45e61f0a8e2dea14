/*
 * Gives each module test a live Device before every test and tears it down afterwards. connect
 * attaches a MeDeviceStub, loads MESeriesDriver by reflection and connects it over Bluetooth with
 * insecure RFCOMM while the ShadowInsecureRfcommDevice shadow is installed. Subclasses reach
 * modules through module, set or read the stub's answers through stub, and wait on connection
 * closes through closes. cancelOnceReceived cancels a blocking call from a second thread, but only
 * after the stub has seen the command. Events collects any listener's events so a test can wait
 * for them with a time limit.
 */
package com.newland.me;

import android.os.Handler;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.protocol.Command;
import com.newland.stub.MeDeviceStub;
import com.newland.stub.ShadowInsecureRfcommDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/**
 * A device connected through MESeriesDriver over Bluetooth to the stand-in reader, as a caller
 * connects it; the module tests run their calls on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInsecureRfcommDevice.class)
public abstract class ConnectedDeviceTest {

	protected MeDeviceStub stub;
	protected Device device;
	/**
	 * Passed to driver.connect as the close listener, so tests can wait for the event after
	 * destroy or a far-end drop.
	 */
	protected final Events<ConnectionCloseEvent> closes = new Events<ConnectionCloseEvent>();

	@Before
	public void connect() throws Exception {
		// The stub is attached before connect runs, at the same address the params name.
		stub = MeDeviceStub.attach("00:11:22:33:44:55");
		DeviceDriver driver = (DeviceDriver) Class.forName("com.newland.me.MESeriesDriver").newInstance();
		BlueToothV100ConnParams params = new BlueToothV100ConnParams("00:11:22:33:44:55");
		params.setUsingInsecure(true);
		device = driver.connect(RuntimeEnvironment.getApplication(), params, closes);
	}

	@After
	public void disconnect() {
		device.destroy();
		stub.stop();
	}

	@SuppressWarnings("unchecked")
	protected <T> T module(ModuleType type) {
		return (T) device.getStandardModule(type);
	}

	/** runs cancel on another thread once the device has received the command */
	protected Thread cancelOnceReceived(final Class<? extends Command> command, final Runnable cancel) {
		Thread t = new Thread(() -> {
			// Spins with no time limit, so a command that never arrives keeps this thread alive;
			// the tests that use it carry a JUnit timeout.
			while (stub.received(command).isEmpty()) {
				Thread.yield();
			}
			cancel.run();
		});
		t.start();
		return t;
	}

	/** a caller's listener without a UI handler, collecting its events */
	public static class Events<T extends DeviceEvent> implements DeviceEventListener<T> {
		private final BlockingQueue<T> queue = new LinkedBlockingQueue<T>();

		@Override
		public void onEvent(T event, Handler handler) {
			queue.add(event);
		}

		@Override
		public Handler getUIHandler() {
			// Returning null means there is no UI handler, so onEvent just queues events on the
			// delivering thread.
			return null;
		}

		public T next() throws InterruptedException {
			// Waits at most 5000 ms and fails the test with "no event" instead of returning null;
			// use poll to check that no event arrives.
			T event = poll(5000);
			assertNotNull("no event", event);
			return event;
		}

		/** the next event within ms, or null */
		public T poll(long ms) throws InterruptedException {
			return queue.poll(ms, TimeUnit.MILLISECONDS);
		}
	}
}
