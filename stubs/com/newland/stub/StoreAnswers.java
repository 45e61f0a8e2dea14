/*
 * Stand-in ME-series reader, record store answers: record files kept in memory by name, each with
 * its record length, search field (offset, length) and maximum count. A file never initialised
 * answers status "06"; records are found by position (from 1) or by their search field.
 */
package com.newland.stub;

import com.newland.me.command.store.AddRecordRequest;
import com.newland.me.command.store.GetRecordCountRequest;
import com.newland.me.command.store.GetRecordRequest;
import com.newland.me.command.store.InitRecordRequest;
import com.newland.me.command.store.UpdateRecordRequest;
import com.newland.mtype.module.common.store.StoreModule.ExecuteResultType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.newland.stub.MeDeviceStub.Answer.error;
import static com.newland.stub.MeDeviceStub.Answer.num;
import static com.newland.stub.MeDeviceStub.Answer.ok;

public class StoreAnswers implements MeDeviceStub.AnswerSet {

	public static class RecordFile {
		final int length, keyOffset, keyLength, maxCount;
		public final List<byte[]> records = new ArrayList<byte[]>();

		RecordFile(int length, int keyOffset, int keyLength, int maxCount) {
			this.length = length;
			this.keyOffset = keyOffset;
			this.keyLength = keyLength;
			this.maxCount = maxCount;
		}

		/** by position from 1, or, for position 0, the first whose search field starts with key */
		int find(int index, byte[] key) {
			if (index > 0) {
				return index <= records.size() ? index - 1 : -1;
			}
			for (int i = 0; i < records.size(); i++) {
				byte[] r = records.get(i);
				int end = Math.min(r.length, keyOffset + keyLength);
				byte[] field = end > keyOffset ? Arrays.copyOfRange(r, keyOffset, end) : new byte[0];
				if (key.length > 0 && field.length >= key.length && Arrays.equals(Arrays.copyOf(field, key.length), key)) {
					return i;
				}
			}
			return -1;
		}
	}

	public final Map<String, RecordFile> files = new HashMap<String, RecordFile>();

	@Override
	public void install(MeDeviceStub stub) {
		stub.addSet(this);
		stub.answer(InitRecordRequest.class, req -> {
			files.put(req.stringField(0), new RecordFile(req.intField(1), req.intField(2), req.intField(3), req.intField(4)));
			return ok();
		});
		stub.answer(GetRecordCountRequest.class, req -> {
			RecordFile f = files.get(req.stringField(0));
			return f == null ? error("06") : ok(num(f.records.size(), 2));
		});
		stub.answer(AddRecordRequest.class, req -> {
			RecordFile f = files.get(req.stringField(0));
			if (f == null) {
				return error("06");
			}
			byte[] data = req.field(1);
			if (data.length > f.length) {
				return ok(num(ExecuteResultType.LENGTH_TOO_LONG.ordinal(), 1));
			}
			if (f.records.size() >= f.maxCount) {
				return ok(num(ExecuteResultType.FIEL_OS_ERROR.ordinal(), 1));
			}
			f.records.add(data);
			return ok(num(ExecuteResultType.SUCCESS.ordinal(), 1));
		});
		stub.answer(UpdateRecordRequest.class, req -> {
			RecordFile f = files.get(req.stringField(0));
			if (f == null) {
				return error("06");
			}
			int i = f.find(req.intField(1), req.field(2));
			if (i < 0) {
				return ok(num(ExecuteResultType.FIEL_OS_ERROR.ordinal(), 1));
			}
			f.records.set(i, req.field(4));
			return ok(num(ExecuteResultType.SUCCESS.ordinal(), 1));
		});
		stub.answer(GetRecordRequest.class, req -> {
			RecordFile f = files.get(req.stringField(0));
			if (f == null) {
				return error("06");
			}
			int i = f.find(req.intField(1), req.field(2));
			return ok(i < 0 ? new byte[0] : f.records.get(i));
		});
	}
}
