/*
 * Stand-in ME-series reader, PIN pad answers: it keeps the main and working keys it is sent
 * (clear main keys, working keys under a main key, triple DES), takes the PIN a test types
 * (typePin) or the cancel key (pressCancel), and answers PIN entry with the ISO 9564 format-0 PIN
 * block under the PIN working key, MACs and en/decryption under the MAC and data keys.
 */
package com.newland.stub;

import com.newland.me.command.pin.CalcMacCommand;
import com.newland.me.command.pin.DecryptCommand;
import com.newland.me.command.pin.EncryptCommand;
import com.newland.me.command.pin.LoadMainKeyCommand;
import com.newland.me.command.pin.LoadWorkingKeyCommand;
import com.newland.me.command.pin.PinInputCommand;
import com.newland.me.command.pin.StandardPinInputCommand;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInputRespKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.newland.stub.MeDeviceStub.Answer.num;
import static com.newland.stub.MeDeviceStub.Answer.ok;
import static com.newland.stub.MeDeviceStub.Answer.text;

public class PinAnswers implements MeDeviceStub.AnswerSet {

	public final Map<Integer, byte[]> mainKeys = new HashMap<Integer, byte[]>();
	/** working keys by type and index, in clear */
	public final Map<String, byte[]> workingKeys = new HashMap<String, byte[]>();
	public volatile byte[] pinKsn = ISOUtils.hex2byte("FFFF9876543210E00001");

	private MeDeviceStub stub;
	private volatile String typed;
	private volatile MeDeviceStub.Request pending;

	@Override
	public void install(final MeDeviceStub stub) {
		this.stub = stub;
		stub.addSet(this);
		stub.answer(LoadMainKeyCommand.class, req -> {
			byte[] key = Arrays.copyOf(req.field(3), req.intField(2));
			mainKeys.put(req.intField(1), key);
			return ok(text("00"), kcv(key));
		});
		stub.answer(LoadWorkingKeyCommand.class, req -> {
			byte[] main = mainKeys.get(req.intField(1));
			if (main == null) {
				return ok(text("01"));
			}
			byte[] key = des3(main, req.field(3), Cipher.DECRYPT_MODE, null);
			workingKeys.put(WorkingKeyType.values()[req.intField(0)] + ":" + req.intField(2), key);
			return ok(text("00"), kcv(key));
		});
		stub.answer(PinInputCommand.class, req -> entry(req));
		stub.answer(StandardPinInputCommand.class, req -> entry(req));
		stub.answer(CalcMacCommand.class, req -> {
			byte[] key = key(WorkingKeyType.MAC, req.intField(1));
			byte[] data = Arrays.copyOf(req.field(2), (req.field(2).length + 7) / 8 * 8);
			switch (MacAlgorithm.values()[req.intField(0)]) {
				case MAC_X99:
					return ok(cbcMac(Arrays.copyOf(key, 8), data));
				case MAC_X919: {
					byte[] k1 = Arrays.copyOf(key, 8);
					byte[] last = des(Arrays.copyOfRange(key, 8, 16), cbcMac(k1, data), Cipher.DECRYPT_MODE);
					return ok(des(k1, last, Cipher.ENCRYPT_MODE));
				}
				default: {
					byte[] x = new byte[8];
					for (int i = 0; i < data.length; i++) {
						x[i % 8] ^= data[i];
					}
					return ok(des3(key, x, Cipher.ENCRYPT_MODE, null));
				}
			}
		});
		stub.answer(EncryptCommand.class, req -> ok(crypt(req, Cipher.ENCRYPT_MODE)));
		stub.answer(DecryptCommand.class, req -> ok(crypt(req, Cipher.DECRYPT_MODE)));
	}

	/** the holder types a PIN and presses enter; an entry waiting for it is answered now */
	public void typePin(String pin) {
		typed = pin;
		answerPending();
	}

	/** the holder presses cancel */
	public void pressCancel() {
		typed = "";
		answerPending();
	}

	private void answerPending() {
		MeDeviceStub.Request req = pending;
		if (req != null) {
			pending = null;
			stub.reply(req.command, entry(req));
		}
	}

	/**
	 * The plain entry answers with the pressed key (PinInputRespKey) and encrypts under PIN key 1
	 * without account; the standard entry answers return code 0 or 0x06 (cancel) and uses the key
	 * and account it names (an account hash names the swiped card's PAN, see SwiperAnswers).
	 */
	private MeDeviceStub.Answer entry(MeDeviceStub.Request req) {
		String pin = typed;
		if (pin == null) {
			pending = req;
			return null;
		}
		typed = null;
		boolean standard = req.command == StandardPinInputCommand.class;
		if (pin.isEmpty()) {
			return standard ? ok(num(0x06, 1)) : ok(num(PinInputRespKey.CANCEL.ordinal(), 1));
		}
		String pan = !standard ? "" : req.intField(2) == AccountInputType.USE_ACCT_HASH.ordinal()
				? stub.get(SwiperAnswers.class).panOf(req.stringField(3)) : req.stringField(3);
		byte[] block = pinBlock(pin, pan);
		byte[] key = key(WorkingKeyType.PININPUT, standard ? req.intField(0) : 1);
		byte[] enc = des3(key, block, Cipher.ENCRYPT_MODE, null);
		return ok(num(standard ? 0 : PinInputRespKey.ENSURE.ordinal(), 1), num(pin.length(), 1), enc, pinKsn);
	}

	/** ISO 9564 format 0: PIN field XOR the 12 rightmost PAN digits before the check digit */
	public static byte[] pinBlock(String pin, String pan) {
		byte[] p = ISOUtils.hex2byte(("0" + Integer.toHexString(pin.length()) + pin + "FFFFFFFFFFFFFFFF").substring(0, 16));
		String digits = pan.length() > 1 ? pan.substring(0, pan.length() - 1) : "";
		digits = digits.length() > 12 ? digits.substring(digits.length() - 12) : ISOUtils.padleft(digits, 12, '0');
		byte[] a = ISOUtils.hex2byte("0000" + digits);
		for (int i = 0; i < 8; i++) {
			p[i] ^= a[i];
		}
		return p;
	}

	private byte[] crypt(MeDeviceStub.Request req, int mode) {
		byte[] key = key(WorkingKeyType.DATAENCRYPT, req.intField(0));
		byte[] iv = req.intField(1) == 0 ? (req.field(3).length == 8 ? req.field(3) : new byte[8]) : null;
		return des3(key, req.field(2), mode, iv);
	}

	private byte[] key(WorkingKeyType type, int index) {
		byte[] key = workingKeys.get(type + ":" + index);
		if (key == null) {
			throw new IllegalStateException("no " + type + " key " + index);
		}
		return key;
	}

	/** triple DES (double-length key), ECB, or CBC when iv is given */
	public static byte[] des3(byte[] key16, byte[] data, int mode, byte[] iv) {
		try {
			byte[] k = Arrays.copyOf(key16, 24);
			System.arraycopy(key16, 0, k, 16, 8);
			Cipher c = Cipher.getInstance(iv == null ? "DESede/ECB/NoPadding" : "DESede/CBC/NoPadding");
			if (iv == null) {
				c.init(mode, new SecretKeySpec(k, "DESede"));
			} else {
				c.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(iv));
			}
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** single-DES CBC-MAC: the last block of the CBC encryption, zero iv */
	private static byte[] cbcMac(byte[] key8, byte[] data) {
		byte[] m = new byte[8];
		for (int i = 0; i < data.length; i += 8) {
			for (int j = 0; j < 8; j++) {
				m[j] ^= data[i + j];
			}
			m = des(key8, m, Cipher.ENCRYPT_MODE);
		}
		return m;
	}

	private static byte[] des(byte[] key8, byte[] data, int mode) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(key8, "DES"));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** key check value: the first 4 bytes of zeros encrypted under the key */
	public static byte[] kcv(byte[] key) {
		return Arrays.copyOf(des3(key, new byte[8], Cipher.ENCRYPT_MODE, null), 4);
	}
}
