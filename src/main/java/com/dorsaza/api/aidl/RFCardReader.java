/*
 * Defines a Binder interface for a contactless card reader service and carries its calls between
 * processes. A client gets an implementation through Stub.asInterface. That returns the local
 * object when the service is in the same process and otherwise wraps the binder in Proxy. Each
 * Proxy method writes the interface token and its arguments into a Parcel, sends them under a
 * fixed transaction code, then reads an exception marker and the result. Stub.onTransact reads the
 * same fields in the same order, calls the concrete implementation and writes the reply, so both
 * sides must agree on the descriptor, the code numbering and every call's field order.
 */
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException, which the Binder layer raises when a transaction to the
 * service fails or the service process dies.
 */
public interface RFCardReader extends IInterface {

    public boolean startSearch(Intent cardIntent) throws RemoteException;

    /**
     * cardIntent acts as an output: its incoming contents are never sent, and the Intent filled in
     * by the service is copied back into it after the call.
     */
    public boolean activate(String type, Intent cardIntent) throws RemoteException;

    /**
     * Only a success flag comes back; the reply carries no response bytes for the exchanged APDU.
     */
    public boolean startExchangeAPDU(int slot, byte[] sendApdu) throws RemoteException;

    /**
     * Returns an untyped binder, which may be null, rather than a typed interface.
     */
    public IBinder getEMVL2Handler() throws RemoteException;

    public void abort() throws RemoteException;

    public int getLastError() throws RemoteException;
    
    public boolean turnOnLed(int rgb) throws RemoteException;
    
    public boolean turnOffLed(int rgb) throws RemoteException;
    
    public abstract String getVersion() throws RemoteException;

	/**
	 * Server-side base class: a service subclasses it, implements the interface methods and hands
	 * the instance out as its binder.
	 */
	public static abstract class Stub extends Binder implements
			RFCardReader {
		public Stub() {
			// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
			// this object and skip the proxy for same-process callers.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null, a local object of this interface is returned as is so its
		 * calls run without parceling, and any other binder is wrapped in a new Proxy.
		 */
		public static RFCardReader asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof RFCardReader))) {
				return ((RFCardReader) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case checks the token, unpacks arguments in the order Proxy wrote them, calls the
		 * implementation and writes the no-exception marker before any result, because Proxy calls
		 * readException first. Booleans travel as int 1 or 0.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// INTERFACE_TRANSACTION is the platform's descriptor query, so no token check is done
			// here.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_startSearch: {
				// enforceInterface rejects a parcel whose token differs from DESCRIPTOR, so a
				// caller built against another interface fails here.
				data.enforceInterface(DESCRIPTOR);
				Intent cardIntent;
				// A leading 0 means the client passed null and no Intent data follows.
				if ((0 != data.readInt())) {
					cardIntent = Intent.CREATOR.createFromParcel(data);
				} else {
					cardIntent = null;
				}
				boolean _result = startSearch(cardIntent);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_activate: {
				data.enforceInterface(DESCRIPTOR);
				String type = data.readString();
				// The client's Intent is never read from the parcel; the implementation fills this
				// fresh one, which is written after the boolean result.
				Intent cardIntent = new Intent();
				boolean _result = activate(type, cardIntent);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				if ((cardIntent != null)) {
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the Intent as a
					// return value.
					cardIntent.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_startExchangeAPDU: {
				data.enforceInterface(DESCRIPTOR);
				int slot = data.readInt();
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
				// writeStrongBinder accepts null, and Proxy's readStrongBinder then returns null.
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
			// Codes not listed fall to Binder's default handling, which returns false for codes it
			// does not recognise.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Codes run consecutively from FIRST_CALL_TRANSACTION; renumbering or reordering them
		 * breaks any peer built with the old numbers.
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
	
		/**
		 * Proxy writes the same string as a literal in every call; the two must stay identical or
		 * enforceInterface fails.
		 */
		private static final String DESCRIPTOR = "com.dorsaza.api.aidl.RFCardReader";

	/**
	 * Client-side implementation for a service in another process; each method makes one blocking
	 * transact with flags 0 and waits for the reply.
	 */
	private static class Proxy implements RFCardReader {
		private IBinder mRemote;

		Proxy(IBinder remote) {
			mRemote = remote;
		}

		public IBinder asBinder() {
			return mRemote;
		}

		public java.lang.String getInterfaceDescriptor() {
			return "com.dorsaza.api.aidl.RFCardReader";
		}

		public boolean startSearch(Intent cardIntent) throws RemoteException {
			// Parcels come from a pool and are recycled in finally, so they go back even when
			// transact or readException throws.
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			boolean _result;
			try {
				_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
				// Writes 1 followed by the Intent, or only 0, matching Stub's presence check.
				if ((cardIntent != null)) {
					_data.writeInt(1);
					cardIntent.writeToParcel(_data, 0);
				} else {
					_data.writeInt(0);
				}
				mRemote.transact(Stub.TRANSACTION_startSearch, _data, _reply, 0);
				// Rethrows an exception reported by the service before any result is read.
				_reply.readException();
				// Any non-zero int reads as true.
				_result = (0 != _reply.readInt());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;
		}

		public boolean activate(String type, Intent cardIntent) throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			boolean _result;
			try {
				_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
				_data.writeString(type);
				mRemote.transact(Stub.TRANSACTION_activate, _data, _reply, 0);
				_reply.readException();
				_result = (0 != _reply.readInt());
				// The second int tells whether an Intent follows; it comes after the result
				// because Stub writes them in that order.
				if ((0 != _reply.readInt())) {
					cardIntent.readFromParcel(_reply);
				}
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;
		}

		public boolean startExchangeAPDU(int slot, byte[] sendApdu) throws RemoteException{
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			boolean _result;
			try {
				_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
				_data.writeInt(slot);
				_data.writeByteArray(sendApdu);
				mRemote.transact(Stub.TRANSACTION_startExchangeAPDU, _data, _reply, 0);
				_reply.readException();
				_result = (0 != _reply.readInt());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;
		}
	
		public IBinder getEMVL2Handler() throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			IBinder _result;
			try {
				_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
				mRemote.transact(Stub.TRANSACTION_getEMVL2Handler, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readStrongBinder();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;
		}

		public void abort() throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
				mRemote.transact(Stub.TRANSACTION_abort, _data, _reply, 0);
				// Even with no result, the reply is read so that an exception thrown by the
				// service surfaces here.
				_reply.readException();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		public int getLastError() throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			int _result;
			try {
				_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
				mRemote.transact(Stub.TRANSACTION_getLastError, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;
		}
	
		public boolean turnOnLed(int rgb) throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			boolean _result;
			try {
				_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
				// rgb is sent unchanged; the service decides what the value means.
				_data.writeInt(rgb);
				mRemote.transact(Stub.TRANSACTION_turnOnLed, _data, _reply, 0);
				_reply.readException();
				_result = (0 != _reply.readInt());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;
		}

		public boolean turnOffLed(int rgb) throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			boolean _result;
			try {
				_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
				_data.writeInt(rgb);
				mRemote.transact(Stub.TRANSACTION_turnOffLed, _data, _reply, 0);
				_reply.readException();
				_result = (0 != _reply.readInt());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;
		}

		public String getVersion() throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			String _result;
			try {
				_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
				this.mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
				_reply.readException();
				// Can be null when the service returned null.
				_result = _reply.readString();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;
		}

	}
	}
}
