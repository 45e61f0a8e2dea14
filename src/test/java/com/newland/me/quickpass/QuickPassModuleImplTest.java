/*
 * Exercises the contactless card module on a card tapped into CardAnswers. An M1 card goes through
 * power-on, key store and load, authentication, block write and read, and value operations, and a
 * CPU card goes through one APDU exchange. The card has to be tapped before powerOn, because
 * powerOn reports the type, serial number and ATQA given to tapCard.
 */
package com.newland.me.quickpass;

import com.newland.me.ConnectedDeviceTest;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.quickpass.QPCardModule;
import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtype.module.common.quickpass.QPResult;
import com.newland.mtype.util.ISOUtils;
import com.newland.stub.CardAnswers;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class QuickPassModuleImplTest extends ConnectedDeviceTest {

	private static final byte[] UID = ISOUtils.hex2byte("A1B2C3D4");
	private static final byte[] KEY = ISOUtils.hex2byte("FFFFFFFFFFFF");

	@Test
	public void m1CardAuthenticateReadWriteAndValues() {
		CardAnswers cards = stub.get(CardAnswers.class);
		// tapCard takes the type ordinal, serial, ATQA and card key; the same KEY is stored below,
		// so authenticating with the loaded key succeeds.
		cards.tapCard(QPCardType.M1CARD.ordinal(), UID, ISOUtils.hex2byte("0004"), KEY);
		QPCardModule qp = module(ModuleType.COMMON_NCCARD);
		QPResult r = qp.powerOn(QPCardType.M1CARD, 10);
		assertEquals(QPCardType.M1CARD, r.getCardType());
		assertArrayEquals(UID, r.getCardSerialNumber());
		assertArrayEquals(ISOUtils.hex2byte("0004"), r.getAtqa());
		// storeKey puts KEY into slot 1 and loadKey selects it, and authenticateByLoadedKey
		// depends on both having run first.
		qp.storeKey(QPKeyMode.KEYA_0X60, 1, KEY);
		qp.loadKey(QPKeyMode.KEYA_0X60, 1);
		qp.authenticateByLoadedKey(QPKeyMode.KEYA_0X60, UID, 4);
		byte[] block = ISOUtils.hex2byte("64000000000000000000000000000000");
		qp.writeDataBlock(5, block);
		assertArrayEquals(block, qp.readDataBlock(5));
		qp.incrementOperation(5, ISOUtils.intToBytes(10, 4, false));
		qp.decrementOperation(5, ISOUtils.intToBytes(30, 4, false));
		// The block's first four bytes read as 100 in the byte order the false flag picks, so 100
		// + 10 − 30 leaves 80.
		assertEquals(80, ISOUtils.bytesToInt(qp.readDataBlock(5), 0, 4, false));
		try {
			// A key different from the one the card was tapped with must raise
			// DeviceInvokeException with native code 05 instead of returning.
			qp.authenticateByExtendKey(QPKeyMode.KEYA_0X60, UID, 8, ISOUtils.hex2byte("000000000000"));
			fail();
		} catch (DeviceInvokeException e) {
			assertEquals("05", e.getNativeCode());
		}
		qp.powerOff(10);
	}

	@Test
	public void cpuCardApdu() {
		CardAnswers cards = stub.get(CardAnswers.class);
		cards.tapCard(QPCardType.ACARD.ordinal(), UID, ISOUtils.hex2byte("0400"), null);
		// tapApdus maps a command in hex to the reply in hex that the tapped card gives, and call
		// returns that reply as bytes.
		cards.tapApdus.put("00A404000E325041592E5359532E444446303100", "6F0A840E9000");
		QPCardModule qp = module(ModuleType.COMMON_NCCARD);
		qp.powerOn(QPCardType.ACARD, 10);
		assertArrayEquals(ISOUtils.hex2byte("6F0A840E9000"),
				qp.call(ISOUtils.hex2byte("00A404000E325041592E5359532E444446303100"), 5, TimeUnit.SECONDS));
	}
}
