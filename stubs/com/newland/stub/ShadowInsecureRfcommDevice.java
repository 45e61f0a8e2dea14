/*
 * Robolectric shadow for the stand-in ME-series reader: Robolectric 4.18.1 shadows only the secure
 * RFCOMM call, whose socket the stand-in (MeDeviceStub) serves; this makes the insecure call the SDK
 * uses return that same socket.
 */
package com.newland.stub;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowInsecureRfcommDevice extends ShadowBluetoothDevice {

	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		return createRfcommSocketToServiceRecord(uuid);
	}
}
