/*
 * Tests PinInput key loading, MAC and data encryption, and the PIN entry variants against the
 * stub's PinAnswers. loadKeys runs before every test and installs a main key plus working keys at
 * indexes 1 (PIN), 2 (MAC) and 3 (data), each sent encrypted under the main key with the local
 * des3 helper. Tests compute expected values with des3, or decrypt the returned PIN block under
 * the PIN key and compare it with PinAnswers.pinBlock. Blocking entry returns its result directly,
 * while non-blocking and standard entry report to an Events listener; cancellation is checked from
 * the caller, the keypad and a second thread.
 */
package com.newland.me.pin;

import com.newland.me.ConnectedDeviceTest;
import com.newland.me.command.ResetCommand;
import com.newland.me.command.pin.PinInputCommand;
import com.newland.me.command.pin.StandardPinInputCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinInputResult;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;
import com.newland.stub.PinAnswers;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PinInputImplTest extends ConnectedDeviceTest {

	private static final byte[] MAIN = ISOUtils.hex2byte("0123456789ABCDEFFEDCBA9876543210");
	private static final byte[] PIN_KEY = ISOUtils.hex2byte("11111111111111112222222222222222");
	private static final byte[] MAC_KEY = ISOUtils.hex2byte("33333333333333334444444444444444");
	private static final byte[] DATA_KEY = ISOUtils.hex2byte("55555555555555556666666666666666");
	private static final String PAN = "6222021234567890123";

	private PinInput pin;
	private PinAnswers pad;

	@Before
	public void loadKeys() {
		pin = module(ModuleType.COMMON_PININPUT);
		pad = stub.get(PinAnswers.class);
		assertArrayEquals(ISOUtils.hex2byte("08D7B4FB"), pin.loadMainKey(KekUsingType.MAIN_KEY, 1, MAIN));
		// The key travels encrypted under MAIN, yet the reply must equal kcv of the clear PIN key,
		// so the device must have decrypted it with the loaded main key.
		assertArrayEquals(kcv(PIN_KEY), pin.loadWorkingKey(WorkingKeyType.PININPUT, 1, 1, des3(MAIN, PIN_KEY, Cipher.ENCRYPT_MODE)));
		pin.loadWorkingKey(WorkingKeyType.MAC, 1, 2, des3(MAIN, MAC_KEY, Cipher.ENCRYPT_MODE));
		pin.loadWorkingKey(WorkingKeyType.DATAENCRYPT, 1, 3, des3(MAIN, DATA_KEY, Cipher.ENCRYPT_MODE));
	}

	@Test
	public void macAndEncryptDecryptUseTheLoadedKeys() {
		byte[] data = "0123456789ABCDEF".getBytes();
		byte[] xor = new byte[8];
		// Folds the 16 data bytes into 8 by XOR, byte i into i % 8; encrypting that block under
		// the MAC key is the MAC_ECB value expected.
		for (int i = 0; i < data.length; i++) {
			xor[i % 8] ^= data[i];
		}
		assertArrayEquals(des3(MAC_KEY, xor, Cipher.ENCRYPT_MODE),
				pin.calcMac(MacAlgorithm.MAC_ECB, new WorkingKey(2), data));
		// ECB takes no IV, so null is passed; the decrypt below must restore the original data.
		byte[] cipher = pin.encrypt(new WorkingKey(3), EncryptType.ECB, data, null);
		assertArrayEquals(des3(DATA_KEY, data, Cipher.ENCRYPT_MODE), cipher);
		assertArrayEquals(data, pin.decrypt(new WorkingKey(3), EncryptType.ECB, cipher, null));
	}

	@Test
	public void blockingEntryGivesKsnLengthAndPinBlock() {
		// The PIN is set on the pad before the call because startPinInput blocks until entry ends.
		pad.typePin("1234");
		PinInputResult r = pin.startPinInput(6, 30000, TimeUnit.MILLISECONDS);
		assertEquals(4, r.getEncryptLen());
		assertArrayEquals(pad.pinKsn, r.getRandomNum());
		assertArrayEquals(PinAnswers.pinBlock("1234", ""), des3(PIN_KEY, r.getPinBlock(), Cipher.DECRYPT_MODE));
		// The 30000 ms timeout reaches the device as 30, field 1 of PinInputCommand.
		assertEquals(30, stub.received(PinInputCommand.class).get(0).intField(1));
	}

	@Test(timeout = 10000)
	public void blockingEntryTimesOutInTheCallersUnit() {
		stub.silence(PinInputCommand.class);
		try {
			// One second, given in the caller's unit, ends in ProcessTimeoutException because the
			// command is never answered.
			pin.startPinInput(6, 1000, TimeUnit.MILLISECONDS);
			fail();
		} catch (ProcessTimeoutException e) {
			// the host waited one second
		}
	}

	@Test
	public void nonBlockingEntryReportsThePinTyped() throws Exception {
		Events<PinInputEvent> events = new Events<PinInputEvent>();
		pin.startPinInputWithNonBlock(6, 30, TimeUnit.SECONDS, events);
		// Typing after the call works because the non-blocking start returns before entry ends.
		pad.typePin("123456");
		PinInputEvent e = events.next();
		assertTrue(e.isSuccess());
		assertEquals(6, e.getPinLength());
		assertArrayEquals(PinAnswers.pinBlock("123456", ""), des3(PIN_KEY, e.getEncrypPin(), Cipher.DECRYPT_MODE));
	}

	@Test
	public void standardEntryEncryptsTheAccountPinBlock() throws Exception {
		Events<PinInputFinishedEvent> events = new Events<PinInputFinishedEvent>();
		pin.startStandardPinInput(new WorkingKey(1), PinManageType.FIXED, AccountInputType.USE_ACCOUNT, PAN, new byte[10],
				true, "请输入密码", 60, TimeUnit.SECONDS, events);
		pad.typePin("123456");
		PinInputFinishedEvent e = events.next();
		assertTrue(e.isSuccess());
		assertArrayEquals(pad.pinKsn, e.getKsn());
		// Standard entry with USE_ACCOUNT builds the block from the PAN, while plain entry above
		// used an empty account.
		assertArrayEquals(PinAnswers.pinBlock("123456", PAN), des3(PIN_KEY, e.getEncrypPin(), Cipher.DECRYPT_MODE));

		// The blocking overload returns only when entry ends, so the PIN is typed first.
		pad.typePin("4321");
		PinInputEvent blocking = pin.startStandardPinInput(new WorkingKey(1), PinManageType.FIXED,
				AccountInputType.USE_ACCOUNT, PAN, 0, new byte[10], true, "", 60, TimeUnit.SECONDS);
		assertArrayEquals(PinAnswers.pinBlock("4321", PAN), des3(PIN_KEY, blocking.getEncrypPin(), Cipher.DECRYPT_MODE));
	}

	@Test
	public void cancelByCallerAndByHolder() throws Exception {
		Events<PinInputFinishedEvent> events = new Events<PinInputFinishedEvent>();
		pin.startStandardPinInput(new WorkingKey(1), PinManageType.FIXED, AccountInputType.USE_ACCOUNT, PAN, new byte[10],
				true, "", 60, TimeUnit.SECONDS, events);
		// Counted here because a caller's cancel must send exactly one more ResetCommand; a cancel
		// pressed on the keypad also gives a user-canceled event.
		int resets = stub.received(ResetCommand.class).size();
		pin.cancelPinInput();
		assertTrue(events.next().isUserCanceled());
		assertEquals(resets + 1, stub.received(ResetCommand.class).size());

		pin.startStandardPinInput(new WorkingKey(1), PinManageType.FIXED, AccountInputType.USE_ACCOUNT, PAN, new byte[10],
				true, "", 60, TimeUnit.SECONDS, events);
		pad.pressCancel();
		assertTrue(events.next().isUserCanceled());
	}

	@Test(timeout = 10000)
	public void cancelEndsTheBlockingStandardEntry() throws Exception {
		Thread cancel = cancelOnceReceived(StandardPinInputCommand.class, pin::cancelPinInput);
		// When cancelled from the other thread, the blocking standard entry returns null rather
		// than an event.
		assertNull(pin.startStandardPinInput(new WorkingKey(1), PinManageType.FIXED, AccountInputType.USE_ACCOUNT, PAN, 0,
				new byte[10], true, "", 60, TimeUnit.SECONDS));
		cancel.join();
		assertEquals(2, stub.received(ResetCommand.class).size());
	}

	static byte[] des3(byte[] key16, byte[] data, int mode) {
		try {
			// Expands a 16-byte two-part key to the 24 bytes DESede needs, with the first 8 bytes
			// copied to the end; NoPadding means data must be a multiple of 8 bytes.
			byte[] k = Arrays.copyOf(key16, 24);
			System.arraycopy(key16, 0, k, 16, 8);
			Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(k, "DESede"));
			return c.doFinal(data);
		} catch (Exception e) {
			// Wraps checked cipher exceptions so callers can use des3 inline.
			throw new IllegalStateException(e);
		}
	}

	static byte[] kcv(byte[] key) {
		// The check value is the first 4 bytes of 8 zero bytes encrypted under the key.
		return Arrays.copyOf(des3(key, new byte[8], Cipher.ENCRYPT_MODE), 4);
	}
}
