/*
 * Stand-in ME-series reader, offline journal check of the EMV kernel: installed by a test over the
 * EMV answers, it makes the kernel refuse to start a transaction (execute result 246, "offline
 * journal full, upload it", with an AAC) while the device's offline journal file (the store file
 * "offlineFile" of StoreAnswers) holds as many records as it was initialised for.
 */
package com.newland.stub;

import com.newland.me.command.emv.StartTransCommand;
import com.newland.mtype.tlv.TLVPackage;

import static com.newland.stub.MeDeviceStub.Answer.error;
import static com.newland.stub.MeDeviceStub.Answer.num;
import static com.newland.stub.MeDeviceStub.Answer.ok;

public class OfflineJournalAnswers implements MeDeviceStub.AnswerSet {

	@Override
	public void install(final MeDeviceStub stub) {
		stub.addSet(this);
		stub.answer(StartTransCommand.class, req -> {
			StoreAnswers.RecordFile journal = stub.get(StoreAnswers.class).files.get("offlineFile");
			if (journal == null || journal.records.size() < journal.maxCount) {
				return error("FF");
			}
			TLVPackage out = new TLVPackage();
			out.append(0xDF75, num(246, 1));
			out.append(0x9F27, num(0, 1));
			return ok(out.pack());
		});
	}
}
