package com.landicorp.robert.comm.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;

import com.landicorp.robert.comm.audio.CommParameter;
import com.landicorp.robert.comm.audio3.AudioCommParam;
import com.landicorp.robert.comm.standin.AudioReaderStandIn;
import com.landicorp.robert.comm.standin.StandInAudioTrackShadow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The audio-jack link against the stand-in reader (AudioReaderStandIn). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInAudioTrackShadow.class)
public class AudioJackManagerTest {
    private Context context;
    private AudioReaderStandIn reader;
    private AudioJackManager manager;
    private final Events events = new Events();

    /** Records the callbacks as text, e.g. "sent:[1, 2]", "error:12" (also used by the Bluetooth tests). */
    public static class Events implements ExchangeCallback, ConnectionListener, CalibrateListener,
            DeviceSearchListener {
        /**
         * LinkedBlockingQueue gives next a timed poll.
         */
        final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        public void onConnected() { queue.add("connected"); }
        public void onDataReceived(byte[] b) { queue.add("received:" + Arrays.toString(b)); }
        public void onDataSent(byte[] b) { queue.add("sent:" + Arrays.toString(b)); }
        public void onDisconnected() { queue.add("disconnected"); }
        public void onError(int state, String msg) { queue.add("error:" + state); }
        public void onStateChanged(boolean connected) { queue.add("plugged:" + connected); }
        /**
         * A successful calibration queues the CommParameter object itself, so the test can save
         * and reload it; a failure queues result: followed by the code.
         */
        public void onResult(int result, CommParameter p) { queue.add(result == 0 ? p : "result:" + result); }
        /**
         * Progress and message callbacks are ignored, so they never take a slot that next would
         * return.
         */
        public void onProgress(double d) { }
        public void onMessage(String info) { }
        public void onDeviceFound(DeviceInfo d) { queue.add("found:" + d.getDeviceType() + " " + d.getName() + " " + d.getAddress()); }
        public void onSearchFinished() { queue.add("finished"); }
        /** The next callback, running the main looper while it waits; null after ms. */
        public Object next(long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            Object o;
            // Polls in 10 ms steps and idles the main looper between polls so callbacks posted
            // there can run; after the deadline it returns null.
            while ((o = queue.poll(10, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < end)
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            return o;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field instance = AudioJackManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        reader = AudioReaderStandIn.install(context);
        manager = (AudioJackManager) CommManager.getInstance(DeviceType.AUDIOJACK, context);
    }

    @After
    public void tearDown() {
        manager.stopCalibrate();
        manager.closeResource();
        reader.remove();
        // speed is static, so the value raised by the calibration test is put back for the next
        // test.
        AudioReaderStandIn.speed = 8;
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * exchangeData takes a List of Byte, so arrays are boxed one byte at a time.
     */
    private static List<Byte> bytes(byte[] b) {
        List<Byte> list = new ArrayList<>();
        for (byte x : b)
            list.add(x);
        return list;
    }

    @Test
    public void openNeedsTheHeadsetAndTheReadersParameterFrame() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(false);
        // With the headset off, opening fails with ERROR_NOT_CONNECTED before the reader hears
        // anything.
        assertEquals(AudioJackManager.ERROR_NOT_CONNECTED, manager.openDevice(null, events));
        audio.setWiredHeadsetOn(true);
        assertEquals(AudioJackManager.RESULT_OK, manager.openDevice(null, events));
        assertEquals("P", reader.heard.toString());
    }

    @Test
    public void exchangeCarriesALongMessageBothWays() throws Exception {
        // The reply XORs every byte with 0x5A, and the expected bytes are built the same way, so a
        // lost or reordered packet shows up as a mismatch.
        reader.reply = m -> { byte[] r = m.clone(); for (int i = 0; i < r.length; i++) r[i] ^= 0x5A; return r; };
        byte[] request = new byte[600];             // three packets each way
        for (int i = 0; i < request.length; i++)
            request[i] = (byte) (i * 7);
        byte[] expected = request.clone();
        for (int i = 0; i < expected.length; i++)
            expected[i] ^= 0x5A;
        assertEquals(0, manager.openDevice(null, events));
        assertEquals(0, manager.exchangeData(bytes(request), 10000));
        // connected comes first, then the whole reply as a single sent event.
        assertEquals("connected", events.next(10000));
        assertEquals("sent:" + Arrays.toString(expected), events.next(10000));
    }

    @Test
    public void cancelIsConfirmedByTheReader() throws Exception {
        assertEquals(0, manager.openDevice(null, events));
        assertEquals(0, manager.cancelExchange());
        assertEquals("error:" + AudioJackManager.ERROR_CANCEL_DONE, events.next(8000));
        assertEquals("PC", reader.heard.toString());
    }

    @Test
    public void closeEndsOnTheReadersShutdownAnswer() throws Exception {
        assertEquals(0, manager.openDevice(null, events));
        long start = System.currentTimeMillis();
        manager.closeDevice();
        assertTrue(System.currentTimeMillis() - start < 5000);   // not the 15 s wait
        assertEquals("PS", reader.heard.toString());
        // After the close, an exchange is refused with ERROR_PARAM.
        assertEquals(AudioJackManager.ERROR_PARAM, manager.exchangeData(bytes(new byte[] {1}), 1000));
    }

    @Test
    public void calibrationResultSavesAndLoadsBack() throws Exception {
        reader.reply = m -> Arrays.copyOf(m, 8);
        AudioReaderStandIn.speed = 32;
        assertTrue(manager.calibrateCommParameter("reader", events));
        // Calibration can take long, so up to 60 s is allowed.
        Object result = events.next(60000);
        assertTrue(String.valueOf(result), result instanceof CommParameter);
        CommParameter found = (CommParameter) result;
        String file = new File(context.getFilesDir(), "calibrated.xml").getPath();
        assertTrue(found.save(file));
        CommParameter loaded = new CommParameter();
        assertTrue(loaded.load(file));
        AudioCommParam a = found.getData(), b = loaded.getData();
        // The first run of non-space characters is stripped from both toString forms, so only the
        // rest of the text has to match.
        assertEquals(a.toString().replaceAll("^\\S+", ""), b.toString().replaceAll("^\\S+", ""));
        assertEquals(3675, b.getRecvBaud());
        manager.stopCalibrate();
        // The parameters reloaded from the file are enough to open the device again.
        assertEquals(0, manager.openDevcie(null, loaded));
    }

    @Test
    public void headsetPlugAndUnplugReachTheListeners() throws Exception {
        HeadsetPlugReceiver plug = HeadsetPlugReceiver.getInstance();
        // The receiver is registered for ACTION_HEADSET_PLUG so the broadcasts below reach it, and
        // events is set as its listener.
        context.registerReceiver(plug, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        plug.setListener(events);
        assertEquals(0, manager.openDevice(null, events));
        Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("name", "h2w")
                .putExtra("microphone", 1);
        // state 1 gives plugged:true; the same Intent is then reused with state 0.
        context.sendBroadcast(intent.putExtra("state", 1));
        assertEquals("plugged:true", events.next(2000));
        context.sendBroadcast(intent.putExtra("state", 0));
        // The unplug gives plugged:false and ERROR_PAUSED in either order, so both callbacks are
        // collected and checked by membership.
        List<Object> seen = Arrays.asList(events.next(2000), events.next(2000));
        assertTrue(seen.toString(), seen.contains("plugged:false"));
        assertTrue(seen.toString(), seen.contains("error:" + AudioJackManager.ERROR_PAUSED));
    }
}
