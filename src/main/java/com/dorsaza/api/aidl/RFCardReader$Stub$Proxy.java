package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of RFCardReader. Each method writes its arguments into a Parcel and sends one
 * transaction. It then reads the reply in exactly the order the stub writes it, so both sides must
 * change together.
 */
class RFCardReader$Stub$Proxy implements RFCardReader {
	private IBinder mRemote;

	RFCardReader$Stub$Proxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public java.lang.String getInterfaceDescriptor() {
		return "com.dorsaza.api.aidl.RFCardReader";
	}

	public boolean startSearch(Intent data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			// Must equal the stub's DESCRIPTOR, because enforceInterface checks this token before
			// any argument is read.
			_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
			// A leading 1 or 0 marks a present or null Intent, matching the stub's readInt check.
			if ((data != null)) {
				_data.writeInt(1);
				data.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			mRemote.transact(RFCardReader$Stub.TRANSACTION_startSearch, _data, _reply, 0);
			// Rethrows any exception the service reported, so it must come before the result is
			// read.
			_reply.readException();
			_result = (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public boolean activate(String type, Intent data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
			// The Intent is an out parameter: its contents are not sent, and it is filled from the
			// reply. The stub always sends it back, so the caller's Intent must not be null.
			_data.writeString(type);
			mRemote.transact(RFCardReader$Stub.TRANSACTION_activate, _data, _reply, 0);
			_reply.readException();
			_result = (0 != _reply.readInt());
			if ((0 != _reply.readInt())) {
				data.readFromParcel(_reply);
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
			mRemote.transact(RFCardReader$Stub.TRANSACTION_startExchangeAPDU, _data, _reply, 0);
			_reply.readException();
			// Only a success flag comes back. No response bytes are read from the reply.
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
			mRemote.transact(RFCardReader$Stub.TRANSACTION_getEMVL2Handler, _data, _reply, 0);
			_reply.readException();
			// Null when the service returns no handler.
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
			mRemote.transact(RFCardReader$Stub.TRANSACTION_abort, _data, _reply, 0);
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
			mRemote.transact(RFCardReader$Stub.TRANSACTION_getLastError, _data, _reply, 0);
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
			_data.writeInt(rgb);
			mRemote.transact(RFCardReader$Stub.TRANSACTION_turnOnLed, _data, _reply, 0);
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
			mRemote.transact(RFCardReader$Stub.TRANSACTION_turnOffLed, _data, _reply, 0);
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
			this.mRemote.transact(RFCardReader$Stub.TRANSACTION_getVersion, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}
