/*
 * Drives the EMV and QPBOC modules against EmvAnswers, the stub's kernel state: AID and CA key
 * bookkeeping, terminal parameter tags, account reads, and whole transactions through
 * EmvTransController. One listener records each callback as a string in calls and each
 * EmvTransInfo in infos, in arrival order, so a test reads the flow by index, such as the online
 * request at 0 and the finish at 1. The helpers add the test AID and insert a card whose flag
 * decides the path: true ends in an offline finish, false in an online request followed by second
 * issuance.
 */
package com.newland.me.emv;

import com.newland.me.ConnectedDeviceTest;
import com.newland.me.command.ResetCommand;
import com.newland.me.command.emv.QpbocCommand;
import com.newland.me.command.emv.StartTransCommand;
import com.newland.me.command.emv.TransFlagCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.stub.EmvAnswers;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EmvModuleImplTest extends ConnectedDeviceTest {

	private static final String AID = "A000000333010101";
	/**
	 * These are the first five bytes of the AID above.
	 */
	private static final byte[] RID = ISOUtils.hex2byte("A000000333");

	private EmvModule emv;
	private EmvAnswers kernel;
	/**
	 * calls and infos are never cleared inside a test, so a second transaction's callbacks land at
	 * index 1.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final List<EmvTransInfo> infos = new ArrayList<EmvTransInfo>();

	@Before
	public void setUp() {
		emv = module(ModuleType.COMMON_EMV);
		kernel = stub.get(EmvAnswers.class);
	}

	@Test
	public void aidsAreAddedDeletedAndCleared() {
		assertFalse(emv.hasAid());
		AIDConfig config = new AIDConfig();
		config.setAid(ISOUtils.hex2byte(AID));
		config.setAppSelectIndicator(0);
		emv.addAID(config);
		TLVPackage tlv = ISOUtils.newTlvPackage();
		tlv.append(0x9F06, ISOUtils.hex2byte("A000000333010102"));
		// The second AID is added as a packed TLV under 0x9F06, and it counts alongside the
		// AIDConfig one, giving two entries.
		emv.addAID(tlv.pack());
		assertTrue(emv.hasAid());
		assertEquals(2, kernel.aids.size());
		emv.deleteAID(ISOUtils.hex2byte(AID));
		// kernel.aids is keyed by the AID as a hex string, so deleting by bytes leaves only the
		// other key.
		assertEquals(Collections.singleton("A000000333010102"), kernel.aids.keySet());
		emv.clearAllAID();
		assertFalse(emv.hasAid());
	}

	@Test
	public void caPublicKeysAndRids() {
		byte[] modulus = ISOUtils.hex2byte("B0627DEE87864F9C18C13B9A1F025448");
		CAPublicKey key = new CAPublicKey(8, 1, 1, modulus,
				ISOUtils.hex2byte("03"), ISOUtils.hex2byte("F856E12FA4E6A1B3DB6F9B4B73F06BAA66D71E76"), "20301231");
		emv.addCAPublicKey(RID, key);
		assertTrue(emv.hasRid());
		TLVPackage got = ISOUtils.newTlvPackage();
		// getOneCAPublicKey returns a packed TLV: 0x9F22 holds the index 8 given to the
		// constructor, 0xDF02 the modulus, and 0xDF05 the constructor's last string as ASCII
		// bytes.
		got.unpack(emv.getOneCAPublicKey(RID, 8));
		assertArrayEquals(new byte[] { 8 }, got.getValue(0x9F22));
		assertArrayEquals(modulus, got.getValue(0xDF02));
		assertArrayEquals("20301231".getBytes(), got.getValue(0xDF05));
		emv.deleteCAPublicKey(RID, 8);
		assertNull(emv.getOneCAPublicKey(RID, 8));
		emv.addRid(ISOUtils.hex2byte("A000000004"));
		emv.delRid(RID);
		assertEquals(Collections.singleton("A000000004"), kernel.rids);
		// A null RID clears every key, so no RID is left afterwards.
		emv.clearAllCAPublicKey(null);
		assertFalse(emv.hasRid());
	}

	@Test
	public void terminalParametersGoAsTheirTags() {
		TerminalConfig config = new TerminalConfig();
		config.setTerminalCountryCode("156");
		config.setTerminalType(0x22);
		config.setTerminalCapabilities(ISOUtils.hex2byte("E0E1C8"));
		emv.setTrmnlParams(config);
		// Country code "156" is sent as the two BCD bytes 01 56, padded on the left to four
		// digits; the terminal type goes as one byte and the capabilities go as given.
		assertArrayEquals(ISOUtils.hex2byte("0156"), kernel.terminal.getValue(0x9F1A));
		assertArrayEquals(new byte[] { 0x22 }, kernel.terminal.getValue(0x9F35));
		assertArrayEquals(ISOUtils.hex2byte("E0E1C8"), kernel.terminal.getValue(0x9F33));
	}

	@Test
	public void accountInfoReadsTheInsertedCard() {
		insertCard(false);
		// An empty tag set still returns the card number, sequence number and expiration field.
		EmvCardInfo info = emv.getAccountInfo(Collections.<Integer>emptySet());
		assertEquals("6222021234567890123", info.getCardNo());
		assertEquals("01", info.getCardSequenceNumber());
		assertEquals("301231", info.getCardExpirationDate());
	}

	@Test
	public void transactionGoesOnlineThenSecondIssuanceApproves() {
		insertCard(false);
		EmvTransController controller = emv.getEmvTransController(listener());
		// The amount 12.34 is sent under 0x9F02 in minor units as 12 digits, 1234 becoming
		// 000000001234; the serial string goes as ASCII under 0xDF38 and the last argument raw
		// under 0xDF74.
		controller.startEmvUMS(0x00, 0x01, new BigDecimal("12.34"), "201612160001", "TERM0001", true,
				ISOUtils.hex2byte("000123"));
		assertEquals("online", calls.get(0));
		EmvTransInfo online = infos.get(0);
		assertEquals("6222021234567890123", online.getCardNo());
		assertEquals((byte) 0x80, online.getCryptogramInformationData());
		TLVPackage sent = ISOUtils.newTlvPackage();
		sent.unpack(stub.received(StartTransCommand.class).get(0).field(0));
		assertArrayEquals(ISOUtils.hex2byte("000000001234"), sent.getValue(0x9F02));
		assertArrayEquals("201612160001".getBytes(), sent.getValue(0xDF38));
		assertArrayEquals(ISOUtils.hex2byte("000123"), sent.getValue(0xDF74));
		TLVPackage reversal = ISOUtils.newTlvPackage();
		// While the host answer is pending, the reversal info holds the same encrypted IC field 55
		// data the online request carried, under 0xDF78.
		reversal.unpack(emv.getLastTransactionInfo(InfoType.LastReverselInfo));
		assertArrayEquals(online.getEncript_ic55_data(), reversal.getValue(0xDF78));

		SecondIssuanceRequest answer = new SecondIssuanceRequest();
		answer.setAuthorisationResponseCode("00");
		answer.setAuthorisationCode("123456".getBytes());
		controller.secondIssuance(answer);
		// Response code "00" approves: the finish reports success and online, with result 0, and
		// the reversal info becomes empty.
		assertEquals("finished true online true", calls.get(1));
		assertEquals(Integer.valueOf(0), infos.get(1).getExecuteRslt());
		assertEquals(0, emv.getLastTransactionInfo(InfoType.LastReverselInfo).length);
	}

	@Test
	public void declinedByTheHostThenFinished() {
		insertCard(false);
		EmvTransController controller = emv.getEmvTransController(listener());
		controller.startEmv(0x00, 0x01, new BigDecimal("5"), true);
		SecondIssuanceRequest answer = new SecondIssuanceRequest();
		answer.setAuthorisationResponseCode("05");
		controller.secondIssuance(answer);
		assertEquals("finished false online true", calls.get(1));
		// A "05" answer finishes unsuccessfully and keeps the reversal info, unlike the approval
		// in the test above.
		assertTrue(emv.getLastTransactionInfo(InfoType.LastReverselInfo).length > 0);
		controller.finishEmv();
		// finishEmv sends a TransFlagCommand whose field 0 is 0.
		assertEquals(0, stub.received(TransFlagCommand.class).get(0).intField(0));
	}

	@Test
	public void offlineApprovalAndMissingAid() {
		insertCard(true);
		emv.getEmvTransController(listener()).startEmv(0x00, 0x01, new BigDecimal("5"), false);
		assertEquals("finished true online false", calls.get(0));
		// With no AID left in the kernel, the next start finishes unsuccessfully offline with
		// execute result 254.
		kernel.aids.clear();
		emv.getEmvTransController(listener()).startEmv(0x00, 0x01, new BigDecimal("5"), false);
		assertEquals("finished false online false", calls.get(1));
		assertEquals(Integer.valueOf(254), infos.get(1).getExecuteRslt());
	}

	@Test(timeout = 10000)
	public void cancelEndsTheBlockedTransactionAndResetsTheKernel() throws Exception {
		insertCard(true);
		// StartTransCommand gets no answer, so startEmv blocks until the cancel thread, which
		// waits for the stub to receive the command, calls cancelEmv; no callback fires, and the
		// reset count reaches 2, one from connect and one from the cancel.
		stub.silence(StartTransCommand.class);
		EmvTransController controller = emv.getEmvTransController(listener());
		Thread cancel = cancelOnceReceived(StartTransCommand.class, controller::cancelEmv);
		controller.startEmv(0x00, 0x01, new BigDecimal("5"), false);
		cancel.join();
		assertTrue(calls.isEmpty());
		assertEquals(2, stub.received(ResetCommand.class).size());
	}

	@Test
	public void qpbocApprovesOfflineWithinTheBalance() {
		addAid();
		// The tapped card holds a balance of 10000 minor units; a 10.00 purchase is 1000, leaving
		// 9000, reported as 000000009000. The later 200 purchase, 20000 units, exceeds the balance
		// and returns result 15.
		kernel.tapCard(new EmvAnswers.Card("6222021234567890123", "01", "301231", AID, true, 10000));
		QPBOCModule qpboc = module(ModuleType.COMMON_QPBOC);
		EmvTransInfo info = qpboc.startQPBOCByUMS1(0x00, new BigDecimal("10.00"), null, 30, TimeUnit.SECONDS, "ST01",
				"NUM01", true);
		assertEquals(Integer.valueOf(0), info.getExecuteRslt());
		assertEquals("000000009000", info.getPbocCardFunds());
		TLVPackage sent = ISOUtils.newTlvPackage();
		sent.unpack(stub.received(QpbocCommand.class).get(0).field(0));
		// The 0x9F66 value the QPBOC command carried for this call.
		assertArrayEquals(ISOUtils.hex2byte("36800080"), sent.getValue(0x9F66));
		info = qpboc.startQPBOC(new BigDecimal("200"), 30, TimeUnit.SECONDS);
		assertEquals(Integer.valueOf(15), info.getExecuteRslt());
	}

	private void addAid() {
		TLVPackage tlv = ISOUtils.newTlvPackage();
		tlv.append(0x9F06, ISOUtils.hex2byte(AID));
		emv.addAID(tlv.pack());
	}

	private void insertCard(boolean offlineApprove) {
		addAid();
		// Adds the AID first so the kernel can select the card's application; the card number,
		// sequence and expiration field here are the values the tests assert.
		kernel.insertCard(new EmvAnswers.Card("6222021234567890123", "01", "301231", AID, offlineApprove, 0));
	}

	private EmvControllerListener listener() {
		return new EmvControllerListener() {
			@Override
			public void onRequestSelectApplication(EmvTransController c, EmvTransInfo info) {
				calls.add("select");
			}

			@Override
			public void onRequestTransferConfirm(EmvTransController c, EmvTransInfo info) {
				calls.add("confirm");
			}

			@Override
			public void onRequestPinEntry(EmvTransController c, EmvTransInfo info) {
				calls.add("pin");
			}

			@Override
			public void onRequestOnline(EmvTransController c, EmvTransInfo info) {
				calls.add("online");
				infos.add(info);
			}

			@Override
			public void onEmvFinished(boolean success, EmvTransInfo info, boolean online) {
				calls.add("finished " + success + " online " + online);
				infos.add(info);
			}

			@Override
			public void onFallback(EmvTransInfo info) {
				calls.add("fallback");
			}

			@Override
			public void onError(EmvTransController c, Exception e) {
				calls.add("error " + e);
			}
		};
	}
}
