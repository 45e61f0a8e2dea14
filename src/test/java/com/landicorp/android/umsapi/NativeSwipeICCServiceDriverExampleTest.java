package com.landicorp.android.umsapi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import com.dorsaza.stub.StandInDeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Hashtable;

/** The README's example: create the driver, set a delegate, connect and read the device info. */
@RunWith(RobolectricTestRunner.class)
public class NativeSwipeICCServiceDriverExampleTest {
    @Test
    public void connectAndReadDeviceInfo() throws Exception {
        StandInDeviceService.install(RuntimeEnvironment.getApplication());
        Context context = RuntimeEnvironment.getApplication();
        DelegateRecorder recorder = new DelegateRecorder();

        NativeSwipeICCServiceDriver driver = new NativeSwipeICCServiceDriver(context);
        driver.setUMSSwipeDelegate(recorder.delegate);
        driver.startBluetooth(null, null);
        // At most 50 tasks, so a connection that never reports ends in a failed assertion instead
        // of an endless loop.
        for (int i = 0; i < 50 && recorder.calls.isEmpty(); i++) { // the main looper binds, then logs in
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The device info callback is read right after this call with no looper turn, so it has to
        // be delivered at once.
        driver.getDeviceInfo();

        assertEquals("onDeviceConnected", recorder.calls.get(0));
        Hashtable info = (Hashtable) recorder.last("onReturnDeviceInfo")[0];
        assertEquals("SN0001", info.get("serialNo"));
        assertEquals("STANDIN", info.get("hardwareType"));
    }
}
