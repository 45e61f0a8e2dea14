package com.landicorp.liu.comm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.landicorp.robert.comm.api.AudioJackManagerTest.Events;
import com.landicorp.robert.comm.api.CommManager;
import com.landicorp.robert.comm.api.DeviceType;
import com.landicorp.robert.comm.standin.BluetoothReaderStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The Bluetooth link against the stand-in reader (BluetoothReaderStandIn). */
@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {
    /**
     * Upper-case form; the same address in lower case is rejected by openDevice.
     */
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    private BluetoothReaderStandIn reader;
    private BluetoothManager manager;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field instance = BluetoothManager.class.getDeclaredField("mBtCommManager");
        instance.setAccessible(true);
        // Static field, so null is set with a null target.
        instance.set(null, null);
        reader = BluetoothReaderStandIn.install(RuntimeEnvironment.getApplication(), ADDRESS, "Reader");
        manager = (BluetoothManager) CommManager.getInstance(DeviceType.BLUETOOTH, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        manager.closeResource();
        reader.remove();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exchangeGetsTheReplyAndNoLateTimeout() throws Exception {
        reader.reply = m -> new byte[] {0, 1, (byte) (m[0] + 1)};
        assertEquals(0, manager.openDevice(ADDRESS, events));
        assertEquals(0, manager.exchangeData(Arrays.asList((byte) 7, (byte) 8), 500));
        assertEquals("sent:[0, 1, 8]", events.next(2000));
        assertNull(events.next(1000));              // the data timer ended with the reply
    }

    @Test
    public void noReplyEndsInTimeoutError() throws Exception {
        reader.reply = m -> null;
        assertEquals(0, manager.openDevice(ADDRESS, events));
        assertEquals(0, manager.exchangeData(Arrays.asList((byte) 7), 300));
        assertEquals("error:" + ResultCode.TRANS_ERROR_DATA_TIMEOUT, events.next(3000));
    }

    @Test
    public void cancelKeepsTheLink() throws Exception {
        assertEquals(0, manager.openDevice(ADDRESS, events));
        assertEquals(0, manager.cancelExchange());
        // The pause lets the cancel settle before the next exchange, which must still work on the
        // same link.
        Thread.sleep(300);
        assertEquals(0, manager.exchangeData(Arrays.asList((byte) 5), 2000));
        assertEquals("sent:[5]", events.next(2000));
        assertEquals(1, reader.received.size());
    }

    @Test
    public void openNeedsAValidAddressAndCloseDropsTheLink() throws Exception {
        // The lower-case address returns -1; after closeDevice both ends are disconnected and
        // exchangeData returns -2.
        assertEquals(-1, manager.openDevice("00:11:22:aa:bb:cc", events));
        assertEquals(0, manager.openDevice(ADDRESS, events));
        assertEquals(true, manager.isConnected());
        manager.closeDevice();
        assertFalse(manager.isConnected());
        assertFalse(reader.socket.isConnected());
        assertEquals(-2, manager.exchangeData(Arrays.asList((byte) 5), 2000));
    }
}
