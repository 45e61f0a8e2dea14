/*
 * Stand-in (test only): the card reader at the far end of Bluetooth (SPP / RFCOMM).
 * It sits on the socket Robolectric hands out for createRfcommSocketToServiceRecord (one socket
 * for all callers), reads what the phone writes through ShadowBluetoothSocket's output sink and
 * writes its answers into the socket's input feeder. The link has no framing of its own: each
 * write of the phone (the bytes that arrive together) goes to the reply function, whose result is
 * written back as it is. When the phone closes the socket the stand-in ends the phone's input and,
 * as the system does when a link drops, broadcasts ACTION_ACL_DISCONNECTED.
 */
package com.landicorp.robert.comm.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothSocket;

public class BluetoothReaderStandIn {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** The reply hook: gets each write of the phone, its result is written back (null: nothing). */
    public volatile ReaderReply reply = ReaderReply.ECHO;
    /** Every write of the phone, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    public final BluetoothDevice device;
    public final BluetoothSocket socket;
    private final Context context;
    private volatile boolean stopped;

    /**
     * Switches Bluetooth on and puts a bonded stand-in reader named {@code name} at
     * {@code address} (upper-case hex, e.g. "00:11:22:AA:BB:CC"), serving until the phone closes
     * its socket.
     */
    public static BluetoothReaderStandIn install(Context context, String address, String name)
            throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        Shadows.shadowOf(device).setName(name);
        Shadows.shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothReaderStandIn reader = new BluetoothReaderStandIn(context, device,
                device.createRfcommSocketToServiceRecord(SPP_UUID));
        Thread worker = new Thread(reader::serve, "BluetoothReaderStandIn");
        worker.setDaemon(true);
        worker.start();
        return reader;
    }

    private BluetoothReaderStandIn(Context context, BluetoothDevice device, BluetoothSocket socket) {
        this.context = context;
        this.device = device;
        this.socket = socket;
    }

    /** Stops serving and ends the phone's input. */
    public void remove() {
        stopped = true;
    }

    /** Writes bytes to the phone unasked. */
    public synchronized void send(byte[] data) throws IOException {
        OutputStream toPhone = Shadows.shadowOf(socket).getInputStreamFeeder();
        toPhone.write(data);
        toPhone.flush();
    }

    private void serve() {
        ShadowBluetoothSocket shadow = Shadows.shadowOf(socket);
        InputStream fromPhone = shadow.getOutputStreamSink();
        boolean wasConnected = false;
        try {
            while (!stopped) {
                if (socket.isConnected())
                    wasConnected = true;
                else if (wasConnected)
                    break;
                if (fromPhone.available() == 0) {
                    Thread.sleep(10);
                    continue;
                }
                ByteArrayOutputStream write = new ByteArrayOutputStream();
                do {
                    byte[] chunk = new byte[fromPhone.available()];
                    write.write(chunk, 0, fromPhone.read(chunk));
                    Thread.sleep(20);
                } while (fromPhone.available() > 0);
                byte[] message = write.toByteArray();
                received.add(message);
                byte[] answer = reply.reply(message);
                if (answer != null)
                    send(answer);
            }
        } catch (IOException | InterruptedException e) {
            // the phone is gone
        }
        try {
            shadow.getInputStreamFeeder().close();
        } catch (IOException e) {
            // already closed
        }
        if (wasConnected)
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }
}
