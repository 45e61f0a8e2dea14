package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side: subclasses implement RFCardReader, and this class decodes incoming transactions.
 * The constructor registers the object under DESCRIPTOR so that a lookup in the same process finds
 * it directly.
 */
public abstract class RFCardReader$Stub extends Binder implements
		RFCardReader {
	public RFCardReader$Stub() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Returns null for a null binder. When the service lives in this process, it returns the
	 * object itself with no parceling. Otherwise it returns a proxy.
	 */
	public static RFCardReader asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof RFCardReader))) {
			return ((RFCardReader) iin);
		}
		return new RFCardReader$Stub$Proxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Framework query for the interface name, answered without a token check.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_startSearch: {
			data.enforceInterface(DESCRIPTOR);
			Intent timeout;
			if ((0 != data.readInt())) {
				timeout = Intent.CREATOR.createFromParcel(data);
			} else {
				timeout = null;
			}
			boolean _result = startSearch(timeout);
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case TRANSACTION_activate: {
			data.enforceInterface(DESCRIPTOR);
			String type = data.readString();
			// activate always gets a fresh Intent to fill. It is written back with flag 1, which
			// is PARCELABLE_WRITE_RETURN_VALUE.
			Intent reslog = new Intent();
			boolean _result = activate(type, reslog);
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			if ((reslog != null)) {
				reply.writeInt(1);
				reslog.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_startExchangeAPDU: {
			data.enforceInterface(DESCRIPTOR);
			int slot = data.readInt();
			// Yields null when the client sent a null array.
			byte[] sendApdu = data.createByteArray();
			boolean _result = startExchangeAPDU(slot, sendApdu);
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case TRANSACTION_getEMVL2Handler: {
			data.enforceInterface(DESCRIPTOR);
			IBinder _result = getEMVL2Handler();
			reply.writeNoException();
			reply.writeStrongBinder(_result);
			return true;
		}
		case TRANSACTION_abort: {
			data.enforceInterface(DESCRIPTOR);
			abort();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getLastError: {
			data.enforceInterface(DESCRIPTOR);
			int _result = getLastError();
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_turnOnLed: {
			data.enforceInterface(DESCRIPTOR);
			int rgb = data.readInt();
			boolean _result = turnOnLed(rgb);
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case TRANSACTION_turnOffLed: {
			data.enforceInterface(DESCRIPTOR);
			int rgb = data.readInt();
			boolean _result = turnOffLed(rgb);
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case TRANSACTION_getVersion: {
			data.enforceInterface(DESCRIPTOR);
			String _result = getVersion();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		}
		// Unknown codes go to Binder, which handles the framework's own transactions or returns
		// false.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Codes are positions counted from FIRST_CALL_TRANSACTION and must match the proxy exactly.
	 * Reordering them makes a client built with other codes call the wrong method.
	 */
	static final int TRANSACTION_startSearch = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_activate = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_startExchangeAPDU = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_getEMVL2Handler = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_abort = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_getLastError = (IBinder.FIRST_CALL_TRANSACTION + 5);
	static final int TRANSACTION_turnOnLed = (IBinder.FIRST_CALL_TRANSACTION + 6);
	static final int TRANSACTION_turnOffLed = (IBinder.FIRST_CALL_TRANSACTION + 7);
	static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 8);
	
	private static final String DESCRIPTOR = "com.dorsaza.api.aidl.RFCardReader";
}
