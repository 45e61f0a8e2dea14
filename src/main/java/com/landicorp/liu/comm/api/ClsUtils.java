/*
 * Calls BluetoothDevice methods through reflection: each helper looks up a method by name on the
 * given class, invokes it on the device and casts the result. The socket helpers unwrap an
 * IOException from InvocationTargetException so callers can catch it as from a direct call. The
 * bond and PIN helpers throw whatever reflection throws.
 */
package com.landicorp.liu.comm.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Calls BluetoothDevice methods by reflection, including the hidden ones (createBond and setPin on
 * old systems, createInsecureRfcommSocket by channel).
 */
public class ClsUtils
{
	public static boolean createBond(Class btClass, BluetoothDevice device) throws Exception
	{
		// getMethod finds only public methods, inherited ones included, and throws
		// NoSuchMethodException when none matches.
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(device);
	}

	public static boolean setPin(Class btClass, BluetoothDevice device, String pin) throws Exception
	{
		// getDeclaredMethod looks only in btClass itself, not its superclasses. pin.getBytes
		// encodes with the platform default charset.
		Method setPinMethod = btClass.getDeclaredMethod("setPin", new Class[] { byte[].class });
		return (Boolean) setPinMethod.invoke(device, new Object[] { pin.getBytes() });
	}

	public static BluetoothSocket createInsecureRfcommSocketToServiceRecord(Class btClass,
			BluetoothDevice device, UUID uuid) throws IOException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException
	{
		Method method = btClass.getMethod("createInsecureRfcommSocketToServiceRecord", new Class[] { UUID.class });
		return (BluetoothSocket) invokeSocket(method, device, uuid);
	}

	public static BluetoothSocket createInsecureRfcommSocket(Class btClass, BluetoothDevice device,
			int channel) throws IOException, NoSuchMethodException, IllegalAccessException,
			InvocationTargetException
	{
		Method method = btClass.getMethod("createInsecureRfcommSocket", new Class[] { int.class });
		return (BluetoothSocket) invokeSocket(method, device, channel);
	}

	// An IOException thrown by the socket factory reaches the caller as itself.
	private static Object invokeSocket(Method method, BluetoothDevice device, Object arg)
			throws IOException, IllegalAccessException, InvocationTargetException
	{
		try {
			return method.invoke(device, arg);
		} catch (InvocationTargetException e) {
			// Any other cause is rethrown still wrapped in the InvocationTargetException.
			if (e.getCause() instanceof IOException)
				throw (IOException) e.getCause();
			throw e;
		}
	}
}
