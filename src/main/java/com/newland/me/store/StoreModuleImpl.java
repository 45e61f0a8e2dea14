/*
 * Manages named record files on the device. Every method sends one request carrying the record
 * name and its other arguments through the inherited execute and unpacks a typed reply. initRecord
 * sets up the layout with record length, key offset and length, maximum count and key count, and
 * the other calls address records by that same name. Update and lookup wait 20 seconds; the rest
 * use the default execute overload.
 */
package com.newland.me.store;

import com.newland.me.command.store.AddRecordRequest;
import com.newland.me.command.store.GetRecordCountRequest;
import com.newland.me.command.store.GetRecordRequest;
import com.newland.me.command.store.InitRecordRequest;
import com.newland.me.command.store.UpdateRecordRequest;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.store.StoreModule;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.ConnectionHub;

import java.util.concurrent.TimeUnit;

public class StoreModuleImpl extends AbstractModule implements StoreModule{

	/**
	 * The hub goes to the superclass; this class keeps no state of its own.
	 */
	public StoreModuleImpl(ConnectionHub connectionHub) {
		super(connectionHub);
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_STORE;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public void initRecord(String recordName, int recordLength,
			int keyOffset, int keyLength, int maxCount, int keyCount) {
		// All six layout values are passed in the order the method receives them, and the reply is
		// discarded.
		super.execute(new InitRecordRequest(recordName, recordLength,keyOffset, keyLength, maxCount, keyCount));
	}

	@Override
	public int getRecordCount(String recordName) {
		// The count comes straight from the reply; there is no null check before reading it.
		GetRecordCountRequest.RecordCountReply reply = (GetRecordCountRequest.RecordCountReply) super.execute(new GetRecordCountRequest(recordName));
		return reply.getRecordCount();
	}

	@Override
	public ExecuteResultType addRecord(String recordName, byte[] recordData) {
		AddRecordRequest.AddRecordReply reply = (AddRecordRequest.AddRecordReply) super.execute(new AddRecordRequest(recordName, recordData));
		return reply.getResultType();
	}

	@Override
	public ExecuteResultType updateRecord(String recordName, int index,
			byte[] indexValue, byte[] keyIndexValue, byte[] recordData) {
		// The record is located by index, indexValue or keyIndexValue, all forwarded unchanged.
		// The explicit 20-second wait replaces the default used by addRecord.
		UpdateRecordRequest.UpdateRecordReply reply = (UpdateRecordRequest.UpdateRecordReply) super.execute(new UpdateRecordRequest(recordName, index,indexValue, keyIndexValue, recordData),20,TimeUnit.SECONDS );
		return reply.getResultType();
	}

	@Override
	public byte[] getRecord(String recordName, int index, byte[] indexValue,
			byte[] keyIndexValue) {
		// Takes the same locator arguments and 20-second wait as updateRecord, and returns the
		// reply's record bytes as they are.
		GetRecordRequest.GetRecordReply reply = (GetRecordRequest.GetRecordReply) super.execute(new GetRecordRequest(recordName, index, indexValue, keyIndexValue),20,TimeUnit.SECONDS);
		return reply.getRecordData();
	}

}
