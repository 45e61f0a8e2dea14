/*
 * Checks that each method of RFCardReader survives a round trip through real Parcels. A Stub
 * implementation answers with values that depend on its arguments, and a plain Binder forwards
 * every transaction to it, so the calls go through the Proxy and the Stub's transact. Each
 * assertion pairs an argument with the only reply that argument produces, so a value that is
 * marshalled wrongly fails the test.
 */
package com.dorsaza.api.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RFCardReader's folded Stub and Proxy, through real Parcels as across processes. */
@RunWith(RobolectricTestRunner.class)
public class RFCardReaderTest {
    @Test
    public void proxyAndStubAgreeOnEveryArgumentAndReply() throws Exception {
        // Each method returns true only for the exact argument the test sends, so a wrongly passed
        // value shows up as false.
        RFCardReader.Stub reader = new RFCardReader.Stub() {
            public boolean startSearch(Intent data) { return "ORD1".equals(data.getStringExtra("orderId")); }
            // activate writes into its Intent argument; the assertion after the call checks that
            // this change reaches the caller's Intent.
            public boolean activate(String type, Intent data) { data.putExtra("type", type); return true; }
            public boolean startExchangeAPDU(int slot, byte[] apdu) { return slot == 1 && apdu.length == 4; }
            // Returns the Stub itself, so the test can check that a binder passed as a result
            // comes back as the same object.
            public IBinder getEMVL2Handler() { return this; }
            public void abort() { }
            public int getLastError() { return 179; }
            public boolean turnOnLed(int rgb) { return rgb == 2; }
            public boolean turnOffLed(int rgb) { return rgb == 3; }
            public String getVersion() { return "V1"; }
        };
        // A binder without the local interface, so asInterface hands out the Proxy.
        RFCardReader remote = RFCardReader.Stub.asInterface(new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Hands the parcelled data and reply straight to the Stub, so both sides use real
                // Parcel marshalling.
                return reader.transact(code, data, reply, flags);
            }
        });
        // Confirms the caller holds the Proxy, which is what makes every later call cross a
        // Parcel.
        assertFalse(remote instanceof RFCardReader.Stub);
        assertTrue(remote.startSearch(new Intent().putExtra("orderId", "ORD1")));
        Intent out = new Intent();
        assertTrue(remote.activate("PRO", out));
        assertEquals("PRO", out.getStringExtra("type"));
        assertTrue(remote.startExchangeAPDU(1, new byte[4]));
        // The returned binder must be the very Stub object, not a copy.
        assertEquals(reader, remote.getEMVL2Handler());
        assertEquals(179, remote.getLastError());
        assertTrue(remote.turnOnLed(2) && remote.turnOffLed(3));
        assertEquals("V1", remote.getVersion());
    }
}
