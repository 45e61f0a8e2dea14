/*
 * Maps the contactless-card module interface onto device commands. Each method builds one request
 * object from its arguments and hands it to the inherited execute. Methods that return data cast
 * the reply to the matching response type and unpack it, and they throw when the reply is null.
 * The class has no fields of its own; all connection state sits in the superclass through the hub
 * passed to the constructor.
 */
package com.newland.me.quickpass;

import com.newland.me.command.quickpass.AuthenticateExtendKeyRequest;
import com.newland.me.command.quickpass.AuthenticateLoadedKeyRequest;
import com.newland.me.command.quickpass.CallRequest;
import com.newland.me.command.quickpass.DecrementRequest;
import com.newland.me.command.quickpass.IncrementRequest;
import com.newland.me.command.quickpass.LoadKeyRequest;
import com.newland.me.command.quickpass.PowerOffRequest;
import com.newland.me.command.quickpass.PowerOnRequest;
import com.newland.me.command.quickpass.ReadDataBlockRequest;
import com.newland.me.command.quickpass.StoreKeyRequest;
import com.newland.me.command.quickpass.WriteDataBlockRequest;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.quickpass.QPCardModule;
import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtype.module.common.quickpass.QPResult;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.ConnectionHub;

import java.util.concurrent.TimeUnit;

public class QuickPassModuleImpl extends AbstractModule implements QPCardModule {

	/**
	 * The hub goes straight to the superclass, which execute then uses for every request.
	 */
	public QuickPassModuleImpl(ConnectionHub connectionHub) {
		super(connectionHub);
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	/**
	 * Identifies this as the standard contactless-card module; a standard module has no extended
	 * type name, so getExModuleType returns null.
	 */
	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_NCCARD;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public QPResult powerOn(QPCardType qpCardType, int timeout) {
		// The timeout travels inside the request rather than as a wait limit for execute. A null
		// reply raises NullPointerException instead of returning null, so a caller never gets a
		// QPResult without data.
		PowerOnRequest.PowerOnResponse response = (PowerOnRequest.PowerOnResponse) super.execute(new PowerOnRequest(qpCardType,
				timeout));
		if (null != response) {
			return new QPResult(response.getCardType(), response.getCardSerialNumber(),
					response.getAtqa());
		} else {
			throw new NullPointerException("response is null!");
		}
	}

	@Override
	public void powerOff(int timeout) {
		// The reply is discarded, so this call reports nothing back beyond what execute itself
		// raises.
		super.execute(new PowerOffRequest(timeout));
	}

	@Override
	public byte[] call(byte[] data, long timeout,
			TimeUnit unit) {
		// Here the timeout limits the wait in execute. A null unit falls back to milliseconds,
		// e.g. call(data, 3000, null) waits 3000 ms.
		CallRequest.CallResponse response = (CallRequest.CallResponse) super.execute(new CallRequest(data), timeout,
				unit == null ? TimeUnit.MILLISECONDS : unit);
		if (null != response) {
			return response.getResponseData();
		} else {
			throw new NullPointerException("response is null!");
		}
	}

	@Override
	public void storeKey(QPKeyMode keyMode, int keyIndex, byte[] keyValue) {
		// The key bytes are given to the request under the given mode and index; the reply is not
		// read.
		super.execute(new StoreKeyRequest(keyMode, keyIndex, keyValue));
	}

	@Override
	public void loadKey(QPKeyMode keyMode, int keyIndex) {
		super.execute(new LoadKeyRequest(keyMode, keyIndex));
	}

	@Override
	public void authenticateByLoadedKey(QPKeyMode keyMode,
			byte[] uid, int blockIndex) {
		// Authenticates a block using the key selected by mode and index through loadKey,
		// identified by the card uid; the reply is not read.
		super.execute(new AuthenticateLoadedKeyRequest(keyMode,
				uid, blockIndex));
	}

	@Override
	public void authenticateByExtendKey(QPKeyMode keyMode,
			byte[] uid, int blockIndex, byte[] extendKey) {
		// Same as authenticateByLoadedKey, but the key bytes travel in the request itself.
		super.execute(new AuthenticateExtendKeyRequest(keyMode,
				uid, blockIndex, extendKey));
	}

	@Override
	public byte[] readDataBlock(int blockIndex) {
		// A null reply throws rather than returning an empty block.
		ReadDataBlockRequest.ReadDataBlockResponse response = (ReadDataBlockRequest.ReadDataBlockResponse) super
				.execute(new ReadDataBlockRequest(blockIndex));
		if (null != response) {
			return response.getBlockData();
		} else {
			throw new NullPointerException("response is null!");
		}
	}

	@Override
	public void writeDataBlock(int blockNumber, byte[] blockValue) {
		super.execute(new WriteDataBlockRequest(blockNumber, blockValue));
	}

	@Override
	public void incrementOperation(int blockIndex, byte[] valueBlock) {
		// The value bytes go to the request unchanged, and this method returns nothing.
		super.execute(new IncrementRequest(blockIndex, valueBlock));
	}

	@Override
	public void decrementOperation(int blockIndex, byte[] valueBlock) {
		super.execute(new DecrementRequest(blockIndex, valueBlock));
	}
}
