/*
 * Stand-in ME-series reader, contact IC card and contactless card answers: a test inserts an IC
 * card (ATR and the answers of its APDUs) or taps a contactless card (type, UID, ATQA, answers of
 * its APDUs, and for an M1 card its sector key and blocks). Power, slot state, APDUs, key storage,
 * authentication and block reads, writes and value operations work on that card.
 */
package com.newland.stub;

import com.newland.me.command.iccard.ICCardCallCommand;
import com.newland.me.command.iccard.ICCardPowerOffCommand;
import com.newland.me.command.iccard.ICCardPowerOnCommand;
import com.newland.me.command.iccard.ICCardSlotStateCommand;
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
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.util.ISOUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.newland.stub.MeDeviceStub.Answer.error;
import static com.newland.stub.MeDeviceStub.Answer.num;
import static com.newland.stub.MeDeviceStub.Answer.ok;

public class CardAnswers implements MeDeviceStub.AnswerSet {

	/** APDU (hex) to the card's answer (hex), for the inserted IC card */
	public final Map<String, String> icApdus = new HashMap<String, String>();
	/** APDU (hex) to the card's answer (hex), for the tapped card */
	public final Map<String, String> tapApdus = new HashMap<String, String>();
	/** M1 blocks of the tapped card */
	public final Map<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();
	/** M1 keys the reader stores, by mode and index */
	public final Map<String, byte[]> storedKeys = new HashMap<String, byte[]>();

	private volatile byte[] atr;
	private volatile boolean icPowered;
	private volatile int tapType = -1;
	private volatile byte[] uid, atqa, sectorKey;
	private byte[] loadedKey;
	private int authenticatedSector = -1;

	public void insertIcCard(byte[] atr) {
		this.atr = atr;
		this.icPowered = false;
	}

	/** a contactless card of QPCardType position type comes to the antenna */
	public void tapCard(int type, byte[] uid, byte[] atqa, byte[] sectorKey) {
		this.tapType = type;
		this.uid = uid;
		this.atqa = atqa;
		this.sectorKey = sectorKey;
	}

	@Override
	public void install(MeDeviceStub stub) {
		stub.addSet(this);
		stub.answer(ICCardPowerOnCommand.class, req -> {
			if (atr == null || req.intField(0) != ICCardSlot.IC1.ordinal()) {
				return error("01");
			}
			icPowered = true;
			return ok(atr);
		});
		stub.answer(ICCardPowerOffCommand.class, req -> {
			icPowered = false;
			return ok();
		});
		stub.answer(ICCardCallCommand.class, req -> icPowered ? ok(apdu(icApdus, req.field(3))) : error("02"));
		stub.answer(ICCardSlotStateCommand.class, req -> {
			byte[] states = new byte[ICCardSlot.values().length];
			states[0] = (byte) (atr == null ? ICCardSlotState.NO_CARD : icPowered ? ICCardSlotState.CARD_POWERED
					: ICCardSlotState.CARD_INSERTED).ordinal();
			return ok(states);
		});
		stub.answer(PowerOnRequest.class, req -> {
			if (tapType < 0 || req.intField(0) != tapType) {
				return error("01");
			}
			return ok(num(tapType, 1), uid, atqa);
		});
		stub.answer(PowerOffRequest.class, req -> {
			authenticatedSector = -1;
			return ok();
		});
		stub.answer(CallRequest.class, req -> ok(apdu(tapApdus, req.field(0))));
		stub.answer(StoreKeyRequest.class, req -> {
			storedKeys.put(req.intField(0) + ":" + req.intField(1), req.field(2));
			return ok();
		});
		stub.answer(LoadKeyRequest.class, req -> {
			loadedKey = storedKeys.get(req.intField(0) + ":" + req.intField(1));
			return loadedKey == null ? error("03") : ok();
		});
		stub.answer(AuthenticateLoadedKeyRequest.class, req -> authenticate(req.field(1), req.intField(2), loadedKey));
		stub.answer(AuthenticateExtendKeyRequest.class, req -> authenticate(req.field(1), req.intField(2), req.field(3)));
		stub.answer(ReadDataBlockRequest.class, req -> {
			int block = req.intField(0);
			return block / 4 != authenticatedSector ? error("04") : ok(block(block));
		});
		stub.answer(WriteDataBlockRequest.class, req -> {
			int block = req.intField(0);
			if (block / 4 != authenticatedSector) {
				return error("04");
			}
			blocks.put(block, req.field(1));
			return ok();
		});
		stub.answer(IncrementRequest.class, req -> value(req.intField(0), req.field(1), 1));
		stub.answer(DecrementRequest.class, req -> value(req.intField(0), req.field(1), -1));
	}

	private MeDeviceStub.Answer authenticate(byte[] givenUid, int block, byte[] key) {
		if (key == null || !Arrays.equals(givenUid, uid) || !Arrays.equals(key, sectorKey)) {
			authenticatedSector = -1;
			return error("05");
		}
		authenticatedSector = block / 4;
		return ok();
	}

	/** a value block holds its value in its first 4 bytes, little-endian */
	private MeDeviceStub.Answer value(int block, byte[] operand, int sign) {
		if (block / 4 != authenticatedSector) {
			return error("04");
		}
		byte[] data = block(block).clone();
		int v = ISOUtils.bytesToInt(data, 0, 4, false) + sign * ISOUtils.bytesToInt(operand, 0, 4, false);
		System.arraycopy(ISOUtils.intToBytes(v, 4, false), 0, data, 0, 4);
		blocks.put(block, data);
		return ok();
	}

	private byte[] block(int block) {
		return blocks.containsKey(block) ? blocks.get(block) : new byte[16];
	}

	private static byte[] apdu(Map<String, String> answers, byte[] apdu) {
		String r = answers.get(ISOUtils.hexString(apdu));
		return ISOUtils.hex2byte(r == null ? "6D00" : r);
	}
}
