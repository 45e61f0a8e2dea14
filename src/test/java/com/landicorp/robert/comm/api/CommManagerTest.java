/*
 * Exercises CommManager's app-level calls under Robolectric: searching for devices over the audio
 * jack and Bluetooth, stopping discovery, sending a print line to a device, and writing log files
 * through the shared log control. Each test starts with BluetoothManager's static mBtCommManager
 * cleared and a BluetoothReaderStandIn installed for ADDRESS, and ends by removing that reader.
 * Search results arrive through the Events recorder from AudioJackManagerTest, whose next call
 * waits up to a timeout and gives null when nothing came.
 */
package com.landicorp.robert.comm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.robert.comm.api.AudioJackManagerTest.Events;
import com.landicorp.robert.comm.control.DebugLog;
import com.landicorp.robert.comm.control.LogConfig;
import com.landicorp.robert.comm.standin.BluetoothReaderStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CommManager's app-level calls: device search, printer, log control. */
@RunWith(RobolectricTestRunner.class)
public class CommManagerTest {
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    private Context context;
    private BluetoothReaderStandIn reader;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Setting the static mBtCommManager to null by reflection drops any manager left by an
        // earlier test, so each test builds its own against the reader installed on the next line.
        java.lang.reflect.Field instance = BluetoothManager.class.getDeclaredField("mBtCommManager");
        instance.setAccessible(true);
        instance.set(null, null);
        reader = BluetoothReaderStandIn.install(context, ADDRESS, "Reader");
    }

    @After
    public void tearDown() {
        reader.remove();
    }

    @Test
    public void searchFindsTheJackAndEachBluetoothDeviceOnce() throws Exception {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // With a wired headset reported on, the search reports the jack first, before any
        // Bluetooth broadcast, with null name and address; 0 is the success return.
        assertEquals(0, CommManager.searchDevices(events, true, true, 5000, context));
        assertEquals("found:AUDIOJACK null null", events.next(1000));
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader.device);
        context.sendBroadcast(found);
        // The same ACTION_FOUND is sent twice, yet only one found event follows, so a device
        // already reported in this search is not reported again.
        context.sendBroadcast(found);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals("found:BLUETOOTH Reader " + ADDRESS, events.next(1000));
        assertEquals("finished", events.next(1000));
        // A null after 100 ms shows that nothing was queued after finished.
        assertEquals(null, events.next(100));
    }

    @Test
    public void stopSearchEndsTheDiscovery() {
        assertEquals(0, CommManager.searchDevices(events, false, true, 5000, context));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        CommManager.stopSearchDevices();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void printerSendsTheLineToTheDevice() {
        reader.reply = m -> null;
        CommManager manager = CommManager.getInstance(DeviceType.BLUETOOTH, context);
        // A string not in address form gets -1. A known address gets 0, and because reply gives
        // null for every message, the only check is what the reader received: the bytes with a
        // newline appended.
        assertEquals(-1, manager.printer("not an address", new byte[] {'x'}));
        assertEquals(0, manager.printer(ADDRESS, "hello".getBytes()));
        assertEquals("hello\n", new String(reader.received.get(0)));
    }

    @Test
    public void logControlWritesFilesOnlyWhenAsked() throws Exception {
        DebugLog log = CommManager.getLogCtrl();
        File dir = new File(context.getFilesDir(), "commlog");
        assertTrue(log.setDirectory(dir.getPath()));
        log.setLevel(LogConfig.FLAG_NONE);
        log.writeLog("I-test.txt", "hidden");
        assertFalse(new File(dir, "I-test.txt").exists());
        log.setLevel(LogConfig.FLAG_FILE);
        log.writeLog("I-test.txt", "shown");
        assertTrue(new String(Files.readAllBytes(new File(dir, "I-test.txt").toPath())).contains("shown"));
        // getLogCtrl is a static accessor shared by every caller, so the level is put back to
        // FLAG_NONE to keep later tests from writing log files.
        log.setLevel(LogConfig.FLAG_NONE);
    }
}
