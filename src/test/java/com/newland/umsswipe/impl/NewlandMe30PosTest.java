/*
 * Drives NewlandMe30Pos through its public job methods against a MeDeviceStub attached at a fixed
 * Bluetooth address. The delegate is a dynamic proxy that appends each callback's name and
 * arguments to calls, and tests read those records by position: 0 is the name, 1 onward are the
 * arguments. A test normally calls connect(), sets up stub answers such as battery, card or PIN
 * typing, starts a job and then waits with await(name). That wait idles the Robolectric main
 * looper so posted callbacks run. Assertions also read stub state afterwards: device params,
 * received commands and answer fields.
 */
package com.newland.umsswipe.impl;

import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic.BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.Operation;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeBasic.UpgradeFirmwareInfo;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.me.command.emv.StartTransCommand;
import com.newland.me.command.manage.ResetCommand;
import com.newland.me.command.printer.PrintCommand;
import com.newland.me.command.store.AddRecordRequest;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.stub.CardAnswers;
import com.newland.stub.DeviceAnswers;
import com.newland.stub.EmvAnswers;
import com.newland.stub.ManageAnswers;
import com.newland.stub.MeDeviceStub;
import com.newland.stub.OfflineJournalAnswers;
import com.newland.stub.PinAnswers;
import com.newland.stub.ScreenPrinterAnswers;
import com.newland.stub.ShadowInsecureRfcommDevice;
import com.newland.stub.StoreAnswers;
import com.newland.stub.SwiperAnswers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** NewlandMe30Pos jobs, each from its UMSSwipeICC method, through the real MESeriesDriver to the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInsecureRfcommDevice.class)
@SuppressWarnings("unchecked")
public class NewlandMe30PosTest {

	private static final String MAC = "00:11:22:33:44:55";
	private static final String PAN = "6222021234567890";
	private static final String AID = "A000000333010101";
	private static final String ORDER = "201612160001234567";
	private static final String AUTH_RANDOM = "1122334455667788";
	/**
	 * Device parameter tags that param() reads back to see the reversal flag, the order id and the
	 * reversal count the driver stored.
	 */
	private static final int REVERSAL_FLAG = 0x9F02, ORDER_ID = 0x9F03, REVERSAL_COUNT = 0x9F04;

	/**
	 * Copy-on-write, so await and called iterate over a snapshot while callbacks add records and
	 * await removes them.
	 */
	private final List<Object[]> calls = new CopyOnWriteArrayList<Object[]>();
	private MeDeviceStub stub;
	private DeviceAnswers dev;
	private NewlandMe30Pos pos;

	@Before
	public void setUp() throws Exception {
		stub = MeDeviceStub.attach(MAC);
		dev = stub.get(DeviceAnswers.class);
		// PIN working key 1; the swipe test decrypts the returned PIN block with this same 16-byte
		// key.
		stub.get(PinAnswers.class).workingKeys.put("PININPUT:1", ISOUtils.hex2byte("11111111111111112222222222222222"));
		pos = new NewlandMe30Pos(RuntimeEnvironment.getApplication());
		pos.setUMSSwipeDelegate((UMSSwipeICCDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { UMSSwipeICCDelegate.class }, (p, m, a) -> {
					// Object methods are answered here without being recorded, so the proxy can be
					// compared, hashed and printed; equals is identity and hashCode is 0.
					if (m.getDeclaringClass() == Object.class) {
						return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "delegate";
					}
					List<Object> call = new ArrayList<Object>();
					call.add(m.getName());
					// a is null for a callback with no arguments, and such a record then holds
					// only the name.
					if (a != null) {
						call.addAll(Arrays.asList(a));
					}
					calls.add(call.toArray());
					// Every recorded callback is answered with null.
					return null;
				}));
	}

	@After
	public void tearDown() {
		// Bluetooth is stopped first and the looper idled for 200 ms so the disconnect work
		// finishes before the stub goes away.
		pos.stopBluetooth();
		await(200);
		stub.stop();
		// The debug flag is static, so it is reset here to keep logSwitch(true) in one test from
		// changing logging in the next.
		LogModel.isDebugEnabled = false;
	}

	private void connect() {
		pos.startBluetooth("ME30", MAC);
		// Returns only once the device reports connected, or fails after 8 s, so every job that
		// follows runs on a live link.
		await("onDeviceConnected");
	}

	private void await(long ms) {
		// A plain timed wait that still idles the main looper every 10 ms, so callbacks keep
		// arriving while a test checks for their absence.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	/** the next call of this name (the one taken is dropped from the record); fails after 8 s */
	private Object[] await(String name) {
		// Records are scanned oldest first, so repeated awaits of one name step through successive
		// callbacks in arrival order, as the firmware progress test relies on.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Object[] c : calls) {
				if (c[0].equals(name)) {
					calls.remove(c);
					return c;
				}
			}
			sleep(10);
		}
		StringBuilder b = new StringBuilder();
		for (Object[] c : calls) {
			b.append(Arrays.toString(c)).append('\n');
		}
		// fail throws, so the return below is never reached.
		fail("no " + name + " in\n" + b);
		return null;
	}

	private boolean called(String name) {
		// Unlike await this removes nothing and idles once; it sees only records no await has
		// taken yet.
		shadowOf(Looper.getMainLooper()).idle();
		for (Object[] c : calls) {
			if (c[0].equals(name)) {
				return true;
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static Hashtable<String, String> table(Object[] call) {
		// For callbacks whose second argument, index 2, is the result table.
		return (Hashtable<String, String>) call[2];
	}

	private ManageAnswers manage() {
		return stub.get(ManageAnswers.class);
	}

	private static String hex(byte[] b) {
		return ISOUtils.hexString(b);
	}

	private String param(int tag) {
		// Null when the tag was never written; otherwise the stored bytes as text.
		byte[] v = dev.params.getValue(tag);
		return v == null ? null : new String(v);
	}

	private void checkCard(PbocOption option) {
		checkCard(option, 1234);
	}

	private void checkCard(PbocOption option, int amount) {
		// The amount defaults to 1234, which the contactless test subtracts from the 100000
		// balance.
		pos.checkCard(ORDER, "12345678", AUTH_RANDOM, option, TransactionType.TRANSFER, amount, "20261216120000", "ID0001");
	}

	private EmvAnswers emvCard(boolean offlineApprove, long balance) {
		// The AID is registered, and the one card is both inserted and tapped, so it answers IC
		// and contactless reads alike; offlineApprove and balance decide how it responds.
		EmvAnswers emv = stub.get(EmvAnswers.class);
		emv.aids.put(AID, new byte[0]);
		EmvAnswers.Card card = new EmvAnswers.Card(PAN, "01", "301231", AID, offlineApprove, balance);
		emv.insertCard(card);
		emv.tapCard(card);
		return emv;
	}

	// ---- connection and device state

	@Test
	public void connectWarnsOfLowBattery() {
		// Level 14 gives only a LOW warning with no error, while 12 below also raises onError yet
		// leaves the device present.
		dev.batteryLevel = "14";
		connect();
		assertEquals(BatteryStatus.LOW, await("onBatteryLow")[1]);
		await(100);
		assertFalse(called("onError"));
	}

	@Test
	public void connectWarnsOfCriticallyLowBatteryAndStaysConnected() {
		dev.batteryLevel = "12";
		connect();
		assertEquals(BatteryStatus.CRITICALLY_LOW, await("onBatteryLow")[1]);
		assertEquals(ErrorCode.UNKNOWN, await("onError")[1]);
		assertTrue(pos.isDevicePresent());
	}

	@Test
	public void disconnectThenJobsFindNoDevice() {
		// After the disconnect each job, whether device check, info or card check, reports
		// onNoDeviceDetected instead of running.
		connect();
		pos.stopBluetooth();
		await("onDeviceDisconnected");
		assertFalse(pos.isDevicePresent());
		pos.checkDevice();
		await("onNoDeviceDetected");
		pos.getDeviceInfo();
		await("onNoDeviceDetected");
		pos.checkCard(ORDER, "12345678", AUTH_RANDOM, PbocOption.MSC_PAY, TransactionType.TRANSFER, 1, "20261216120000", "I");
		await("onNoDeviceDetected");
	}

	@Test
	public void checkDeviceAndApiVersion() {
		connect();
		pos.checkDevice();
		assertEquals(true, await("onReturnCheckDeviceResult")[1]);
		assertEquals("NewlandME30_Android_Driver_3.0.0.2", pos.getApiVersion());
	}

	@Test
	public void resetCancelsAndRestartsTheDevice() {
		connect();
		pos.resetUMSSwipe();
		// No delegate callback marks the reset, so the test polls for up to 5 s until the stub has
		// received a ResetCommand.
		long end = System.currentTimeMillis() + 5000;
		while (stub.received(ResetCommand.class).isEmpty() && System.currentTimeMillis() < end) {
			sleep(10);
		}
		assertEquals(1, stub.get(ManageAnswers.class).resets);
		await(100);
		assertFalse(called("onError"));
	}

	@Test
	public void logSwitchGatesDebugLogging() {
		String tag = NewlandMe30Pos.class.getName();
		// With logging off nothing is logged under the class tag; switched on, the first entry is
		// the call's own trace.
		pos.logSwitch(false);
		connect();
		pos.getKsn();
		await("onReturnKsn");
		assertTrue(ShadowLog.getLogsForTag(tag).isEmpty());
		pos.logSwitch(true);
		pos.getKsn();
		await("onReturnKsn");
		assertEquals("getksn()", ShadowLog.getLogsForTag(tag).get(0).msg);
	}

	@Test
	public void startBluetoothWithoutAddressIsRefused() {
		// An empty address gives a disconnect and then INPUT_INVALID, and the device never becomes
		// present.
		pos.startBluetooth("ME30", "");
		await("onDeviceDisconnected");
		assertEquals(ErrorCode.INPUT_INVALID, await("onError")[1]);
		assertFalse(pos.isDevicePresent());
	}

	// ---- device information

	@Test
	public void deviceInfo() {
		connect();
		pos.getDeviceInfo();
		// Every value in the table is a string, with flags written as "true" or "false".
		Hashtable<String, String> info = (Hashtable<String, String>) await("onReturnDeviceInfo")[1];
		assertEquals("ME30", info.get("model"));
		assertEquals("Newland", info.get("manufacturer"));
		assertEquals(manage().csn, info.get("deviceId"));
		assertEquals(manage().sn, info.get("sn"));
		assertEquals(manage().boot, info.get("bootLoaderVersion"));
		assertEquals("true", info.get("isSupportedPrinter"));
		assertEquals("true", info.get("isSupportedIC"));
		assertEquals("4", info.get("batteryLevel"));
		assertEquals("false", info.get("isCharging"));
	}

	@Test
	public void ksn() {
		connect();
		// Three 10-byte groups; only the first 8 bytes of each appear, so each reported KSN is 16
		// hex digits without the trailing AAAA.
		stub.get(ManageAnswers.class).ksn = ISOUtils.hex2byte("1111111111111111AAAA2222222222222222AAAA3333333333333333AAAA");
		pos.getKsn();
		Hashtable<String, String> ksn = (Hashtable<String, String>) await("onReturnKsn")[1];
		assertEquals(manage().csn, ksn.get("deviceId"));
		assertEquals("1111111111111111", ksn.get("pinKsn"));
		assertEquals("2222222222222222", ksn.get("trackKsn"));
		assertEquals("3333333333333333", ksn.get("pbocKsn"));
	}

	@Test
	public void authenticateDevice() {
		connect();
		pos.authenticateDevice(AUTH_RANDOM);
		Object[] r = await("onReturnAuthenticateDeviceResult");
		// The expected value is the random encrypted under authKey; the callback returns it in hex
		// with the csn, and an empty random is refused.
		byte[] expected = PinAnswers.des3(stub.get(ManageAnswers.class).authKey, ISOUtils.hex2byte(AUTH_RANDOM),
				Cipher.ENCRYPT_MODE, null);
		assertEquals(ISOUtils.hexString(expected), r[1]);
		assertEquals(manage().csn, r[2]);
		pos.authenticateDevice("");
		assertEquals(ErrorCode.INPUT_INVALID, await("onError")[1]);
	}

	// ---- check card: swipe

	@Test
	public void swipeGivesTheTrackDataThenPin() {
		connect();
		// Track 3 is empty here; the track 2 given is the PAN, "=", the expiry and the service
		// code.
		stub.get(SwiperAnswers.class).swipe(PAN, "3012", "201", "ZHANG SAN", "B" + PAN + "^ZHANG SAN^3012",
				PAN + "=3012201", "");
		dev.presentCard(DeviceAnswers.SWIPER);
		checkCard(PbocOption.MSC_PAY);
		Object[] r = await("onReturnCheckCardResult");
		assertEquals(CheckCardResult.MCR, r[1]);
		Hashtable<String, String> card = table(r);
		// The 16-digit PAN keeps 622202 and 7890 with six stars between them.
		assertEquals("622202******7890", card.get("maskedPAN"));
		assertEquals("3012", card.get("expiryDate"));
		assertEquals("201", card.get("serviceCode"));
		assertEquals("ZHANG SAN", card.get("cardholderName"));
		// encTrack2Ex must equal the hex of the track-2 bytes exactly as the swiper answered them.
		assertEquals(ISOUtils.hexString((PAN + "=3012201").getBytes()), card.get("encTrack2Ex"));
		// Starting the card check stores the order id in the device params.
		assertEquals(ORDER, param(ORDER_ID));

		pos.requestPIN();
		stub.get(PinAnswers.class).typePin("123456");
		Object[] pin = await("onReturnPINResult");
		assertEquals(PINResult.ENTERED, pin[1]);
		// The PIN result carries the first 16 hex digits of the PIN KSN and the encrypted block at
		// index 3.
		assertEquals(hex(stub.get(PinAnswers.class).pinKsn).substring(0, 16), pin[2]);
		byte[] block = PinAnswers.des3(ISOUtils.hex2byte("11111111111111112222222222222222"),
				ISOUtils.hex2byte((String) pin[3]), Cipher.DECRYPT_MODE, null);
		assertEquals("06121477DCBA9876", hex(block));
	}

	@Test
	public void failedSwipeIsBadSwipe() {
		connect();
		// A card is presented with no swipe data loaded, so the result is BAD_SWIPE with no table.
		dev.presentCard(DeviceAnswers.SWIPER);
		checkCard(PbocOption.MSC_PAY);
		Object[] r = await("onReturnCheckCardResult");
		assertEquals(CheckCardResult.BAD_SWIPE, r[1]);
		assertNull(r[2]);
	}

	@Test
	public void checkCardRejectsAShortOrderId() {
		connect();
		// The 18-character ORDER is accepted elsewhere, but this 5-character id is rejected with
		// INPUT_INVALID.
		pos.checkCard("12345", "12345678", AUTH_RANDOM, PbocOption.MSC_PAY, TransactionType.TRANSFER, 1, "20261216120000", "I");
		assertEquals(ErrorCode.INPUT_INVALID, await("onError")[1]);
	}

	// ---- check card: IC insert

	private Hashtable<String, String> icOnlineRequest() {
		return icOnlineRequest(PbocOption.ONLINE_PAY);
	}

	/**
	 * Runs an IC card that will not approve offline up to the online request: ICC result, PBOC
	 * start, masked PAN, then typing the PIN. The transaction is left waiting for a host answer.
	 */
	private Hashtable<String, String> icOnlineRequest(PbocOption option) {
		connect();
		emvCard(false, 0);
		dev.presentCard(DeviceAnswers.ICCARD);
		checkCard(option);
		assertEquals(CheckCardResult.ICC, await("onReturnCheckCardResult")[1]);
		await("onStartPboc");
		assertEquals("622202******7890", await("onReturnPAN")[1]);
		stub.get(PinAnswers.class).typePin("123456");
		return (Hashtable<String, String>) await("onRequestOnlineProcess")[1];
	}

	@Test
	public void icCardOnlinePayWithPinAndSecondIssuance() {
		Hashtable<String, String> online = icOnlineRequest();
		assertEquals("622202******7890", online.get("PAN"));
		assertEquals(hex(stub.get(PinAnswers.class).pinKsn).substring(0, 16), online.get("pinKsn"));
		assertEquals(16, online.get("encPIN").length());
		// pbocKsn is the first 8 bytes of the EMV KSN, and trackKsn is bytes 10 to 17, which are
		// hex characters 20 to 36.
		assertEquals(hex(stub.get(EmvAnswers.class).ksn).substring(0, 16), online.get("pbocKsn"));
		assertEquals(hex(stub.get(EmvAnswers.class).ksn).substring(20, 36), online.get("trackKsn"));
		assertTrue(online.get("icData").length() > 0);
		// While the online request is open, the reversal flag is "1" and the reversal count is
		// "3".
		assertEquals("1", param(REVERSAL_FLAG));
		assertEquals("3", param(REVERSAL_COUNT));

		Hashtable<String, String> host = new Hashtable<String, String>();
		host.put("respCode", "00");
		host.put("icData", "");
		host.put("pbocKsn", online.get("pbocKsn"));
		// Response code 00 approves with a TC starting 9F26, clears the reversal flag, and gives
		// exactly one transaction result.
		pos.sendOnlineProcessResult(host);
		Object[] r = await("onReturnTransactionResult");
		assertEquals(TransactionResult.APPROVED, r[1]);
		assertEquals(ORDER, table(r).get("orderId"));
		assertTrue(table(r).get("tcData").startsWith("9F26"));
		assertEquals("0", param(REVERSAL_FLAG));
		await(100);
		assertFalse(called("onReturnTransactionResult"));
	}

	@Test
	public void icCardDeclinedByTheHostClearsTheReversal() {
		icOnlineRequest();
		Hashtable<String, String> host = new Hashtable<String, String>();
		// A host decline also clears the reversal flag.
		host.put("respCode", "05");
		pos.sendOnlineProcessResult(host);
		Object[] r = await("onReturnTransactionResult");
		assertEquals(TransactionResult.DECLINED, r[1]);
		assertEquals(ORDER, table(r).get("orderId"));
		assertEquals("0", param(REVERSAL_FLAG));
	}

	@Test
	public void icOnlineInquiryEndsWithoutSecondIssuance() {
		// An inquiry finishes quietly after the host answer, with no transaction result and no
		// error within 300 ms.
		icOnlineRequest(PbocOption.ONLINE_INQUIRY);
		Hashtable<String, String> host = new Hashtable<String, String>();
		host.put("respCode", "00");
		pos.sendOnlineProcessResult(host);
		await(300);
		assertFalse(called("onError"));
		assertFalse(called("onReturnTransactionResult"));
	}

	@Test
	public void icCardTrack2OnlyIsApprovedWithoutPin() {
		connect();
		emvCard(false, 0);
		dev.presentCard(DeviceAnswers.ICCARD);
		// GET_TRACK2 goes straight to an approved result with no PAN or PIN step; the track starts
		// with the PAN, D and the 3012 expiry from the card's 301231.
		checkCard(PbocOption.GET_TRACK2);
		Object[] r = await("onReturnTransactionResult");
		assertEquals(TransactionResult.APPROVED, r[1]);
		assertEquals("622202******7890", table(r).get("PAN"));
		assertTrue(table(r).get("encTrack2Ex").startsWith(PAN + "D3012"));
		assertNull(table(r).get("icData"));
		assertFalse(called("onReturnPAN"));
	}

	@Test
	public void icCardApprovedOffline() {
		connect();
		// The card approves offline with a 100000 balance, so the combined option ends
		// OFFLINE_ACCEPTED without going online and echoes the identifier.
		emvCard(true, 100000);
		dev.presentCard(DeviceAnswers.ICCARD);
		checkCard(PbocOption.ONLINE_OFFLINE_PAY);
		Object[] r = await("onReturnTransactionResult");
		assertEquals(TransactionResult.OFFLINE_ACCEPTED, r[1]);
		assertEquals("ID0001", table(r).get("identifier"));
		assertFalse(called("onRequestOnlineProcess"));
	}

	@Test
	public void fullOfflineJournalDeclinesOnce() {
		connect();
		pos.confirmAllOfflineTransactions();
		// After confirming all, the offline file gets 100 records of 14 bytes and
		// OfflineJournalAnswers is installed; the offline approval then declines with errCode 246,
		// reported once.
		List<byte[]> records = stub.get(StoreAnswers.class).files.get("offlineFile").records;
		for (int i = 0; i < 100; i++) {
			records.add(new byte[14]);
		}
		new OfflineJournalAnswers().install(stub);
		emvCard(true, 100000);
		dev.presentCard(DeviceAnswers.ICCARD);
		checkCard(PbocOption.ONLINE_OFFLINE_PAY);
		Object[] r = await("onReturnTransactionResult");
		assertEquals(TransactionResult.DECLINED, r[1]);
		assertEquals("246", table(r).get("errCode"));
		await(200);
		assertFalse(called("onReturnTransactionResult"));
	}

	@Test
	public void pendingReversalIsReportedBeforeTheNextCard() {
		// The previous online request is left unanswered, so the next card check reports
		// PENDING_PROCESS and then a TERMINATED result carrying the reversal, and the count drops
		// from 3 to 2.
		icOnlineRequest();
		checkCard(PbocOption.ONLINE_PAY);
		Object[] p = await("onReturnCheckCardResult");
		assertEquals(CheckCardResult.PENDING_PROCESS, p[1]);
		assertEquals(manage().csn, table(p).get("deviceId"));
		Object[] r = await("onReturnTransactionResult");
		assertEquals(TransactionResult.TERMINATED, r[1]);
		assertEquals(ORDER, table(r).get("orderId"));
		assertEquals(hex(stub.get(EmvAnswers.class).ksn).substring(0, 16), table(r).get("pbocKsn"));
		assertTrue(table(r).get("reversalData").length() > 0);
		assertEquals("2", param(REVERSAL_COUNT));
	}

	@Test
	public void confirmTransactionClearsThePendingReversal() {
		connect();
		// With a pending reversal written straight into the params, confirmTransaction resets both
		// the flag and the count to "0".
		dev.params.append(REVERSAL_FLAG, "1".getBytes());
		dev.params.append(REVERSAL_COUNT, "3".getBytes());
		pos.confirmTransaction();
		assertEquals("0", param(REVERSAL_FLAG));
		assertEquals("0", param(REVERSAL_COUNT));
	}

	@Test
	public void icPurchaseSendsItsOptionsCodesAndReadsTheCardLog() {
		connect();
		EmvAnswers.Card card = new EmvAnswers.Card(PAN, "01", "301231", AID, true, 5000);
		// The log entry's time 261216120000 is reported as 2026-12-16 12:00:00, type 0x00 as 消费,
		// and the merchant is trimmed because it comes back padded.
		card.log("261216120000", 1234, 0x00, "银联商户");
		emvCard(true, 5000).insertCard(card);
		dev.presentCard(DeviceAnswers.ICCARD);
		pos.checkCard(ORDER, "12345678", AUTH_RANDOM, PbocOption.OFFLINE_INQUIRY_TRANSACTIONS, TransactionType.PURCHASE, 0,
				"20261216120000", "ID0001");
		Hashtable<String, Object> r = (Hashtable<String, Object>) await("onReturnOfflineInquiry")[1];
		List<Map<String, String>> log = (List<Map<String, String>>) r.get("Transactions");
		assertEquals(1, log.size());
		Map<String, String> m = log.get(0);
		assertEquals("银联商户|1234|消费|2026-12-16 12:00:00", m.get("Merchant").trim() + "|" + m.get("Amount") + "|" + m.get("Type") + "|" + m.get("Time"));
		TLVPackage sent = new TLVPackage();
		sent.unpack(stub.received(StartTransCommand.class).get(0).field(0));
		// The first field of the StartTransCommand the stub received is unpacked as TLV, and tags
		// 0x9C and 0xDF7C must hold 0A and 0A.
		assertEquals("0A0A", hex(sent.getValue(0x9C)) + hex(sent.getValue(0xDF7C)));
	}

	@Test
	public void offlineBalanceInquiryOnAnIcCard() {
		connect();
		emvCard(true, 5000);
		dev.presentCard(DeviceAnswers.ICCARD);
		checkCard(PbocOption.OFFLINE_INQUIRY_BALANCE, 0);
		Hashtable<String, Object> r = (Hashtable<String, Object>) await("onReturnOfflineInquiry")[1];
		assertEquals("622202******7890", r.get("PAN"));
		// The 5000 balance is reported zero-padded to 12 digits.
		assertEquals("000000005000", r.get("Balance"));
	}

	// ---- check card: contactless

	@Test
	public void contactlessOfflineApproval() {
		connect();
		EmvAnswers emv = emvCard(true, 100000);
		dev.presentCard(DeviceAnswers.NCCARD);
		checkCard(PbocOption.OFFLINE_PAY);
		assertEquals(CheckCardResult.QPASS, await("onReturnCheckCardResult")[1]);
		Object[] r = await("onReturnTransactionResult");
		assertEquals(TransactionResult.OFFLINE_ACCEPTED, r[1]);
		assertEquals(PAN, table(r).get("PAN"));
		assertEquals("3012", table(r).get("cardExpiredDate"));
		// The offline sale debits the tapped card: 100000 − 1234 leaves 98766.
		assertEquals(100000 - 1234, emv.balanceOfTappedCard());
	}

	@Test
	public void contactlessGoesOnlineWithPin() {
		connect();
		emvCard(false, 0);
		dev.presentCard(DeviceAnswers.NCCARD);
		checkCard(PbocOption.ONLINE_OFFLINE_PAY);
		assertEquals(CheckCardResult.QPASS, await("onReturnCheckCardResult")[1]);
		stub.get(PinAnswers.class).typePin("1234");
		Hashtable<String, String> online = (Hashtable<String, String>) await("onRequestOnlineProcess")[1];
		assertEquals("622202******7890", online.get("PAN"));
		assertEquals(16, online.get("encPIN").length());
		assertEquals(hex(stub.get(EmvAnswers.class).ksn).substring(0, 16), online.get("pbocKsn"));
	}

	@Test
	public void contactlessOfflineInquiryOfTheCardLog() {
		connect();
		EmvAnswers.Card card = new EmvAnswers.Card(PAN, "01", "301231", AID, true, 5000);
		card.log("261216120000", 1234, 0x00, "银联商户");
		card.log("261215093000", 50000, 0x01, "ATM 01");
		stub.get(EmvAnswers.class).tapCard(card);
		dev.presentCard(DeviceAnswers.NCCARD);
		checkCard(PbocOption.OFFLINE_INQUIRY_TRANSACTIONS, 0);
		Hashtable<String, Object> r = (Hashtable<String, Object>) await("onReturnOfflineInquiry")[1];
		List<String> got = new ArrayList<String>();
		for (Map<String, String> m : (List<Map<String, String>>) r.get("Transactions")) {
			got.add(m.get("Merchant").trim() + "|" + m.get("Amount") + "|" + m.get("Type") + "|" + m.get("Time"));
		}
		// Entries come back in the card's log order, and type 0x01 is reported as 取现.
		assertEquals(Arrays.asList("银联商户|1234|消费|2026-12-16 12:00:00", "ATM 01|50000|取现|2026-12-15 09:30:00"), got);
	}

	@Test
	public void contactlessOfflineOnlyIsDeclinedWhenTheCardWantsToGoOnline() {
		connect();
		emvCard(false, 0);
		dev.presentCard(DeviceAnswers.NCCARD);
		checkCard(PbocOption.OFFLINE_PAY);
		Object[] r = await("onReturnTransactionResult");
		assertEquals(TransactionResult.DECLINED, r[1]);
		// OFFLINE_PAY forbids going online, so a card that wants to go online is declined with
		// errCode 248.
		assertEquals("248", table(r).get("errCode"));
	}

	// ---- offline transactions kept by the device

	@Test
	public void offlineSalesReachTheJournal() {
		connect();
		emvCard(true, 100000);
		dev.presentCard(DeviceAnswers.ICCARD);
		checkCard(PbocOption.OFFLINE_PAY);
		assertEquals(TransactionResult.OFFLINE_ACCEPTED, await("onReturnTransactionResult")[1]);
		dev.presentCard(DeviceAnswers.NCCARD);
		// Here a contactless sale of 500 follows the IC sale of 1234, and the list returns both
		// amounts padded to 12 digits in that order.
		checkCard(PbocOption.OFFLINE_PAY, 500);
		assertEquals(TransactionResult.OFFLINE_ACCEPTED, await("onReturnTransactionResult")[1]);
		pos.getOfflineTransactions(true);
		Object[] all = await("onReturnGetOfflineTransactionsResult");
		assertEquals(2, all[1]);
		List<Hashtable<String, String>> list = (List<Hashtable<String, String>>) all[2];
		assertEquals("000000001234", list.get(0).get("transactionAmount"));
		assertEquals("000000000500", list.get(1).get("transactionAmount"));

		String id = list.get(0).get("transactionId");
		pos.getOfflineTransactionInfo(id);
		Hashtable<String, String> info = (Hashtable<String, String>) await("onReturnGetOfflineTransactionInfoResult")[1];
		// The info for one transaction id must equal that transaction's entry in the list.
		assertEquals(list.get(0), info);

		pos.confirmOfflineTransaction(id);
		pos.getOfflineTransactions(false);
		// After one confirmation the count is 1, and after confirming all it is 0.
		assertEquals(1, await("onReturnGetOfflineTransactionsResult")[1]);
		pos.confirmAllOfflineTransactions();
		pos.getOfflineTransactions(true);
		assertEquals(0, await("onReturnGetOfflineTransactionsResult")[1]);
	}

	@Test
	public void offlineSaleTheJournalRefusesIsAnError() {
		connect();
		// Every journal write is answered with error FF, so the offline sale ends in COMM_ERROR
		// and no transaction result.
		stub.answer(AddRecordRequest.class, req -> MeDeviceStub.Answer.error("FF"));
		emvCard(true, 100000);
		dev.presentCard(DeviceAnswers.ICCARD);
		checkCard(PbocOption.OFFLINE_PAY);
		assertEquals(ErrorCode.COMM_ERROR, await("onError")[1]);
		assertFalse(called("onReturnTransactionResult"));
	}

	// ---- IC card APDU

	@Test
	public void icPowerOnApduPowerOff() {
		connect();
		CardAnswers cards = stub.get(CardAnswers.class);
		cards.insertIcCard(ISOUtils.hex2byte("3B6A00FF"));
		cards.icApdus.put("00A4040008A000000333010101", "6F0A9000");
		pos.powerOnIcc();
		Object[] on = await("onReturnPowerOnIccResult");
		assertEquals(true, on[1]);
		// The power-on result carries the ATR in hex at index 3, the same bytes given to
		// insertIcCard.
		assertEquals("3B6A00FF", on[3]);
		pos.sendApdu("00A4040008A000000333010101", 13);
		Object[] apdu = await("onReturnApduResult");
		assertEquals(true, apdu[1]);
		assertEquals("6F0A9000", apdu[2]);
		pos.powerOffIcc();
		assertEquals(true, await("onReturnPowerOffIccResult")[1]);
		pos.sendApdu("00A4040008A000000333010101", 13);
		// Once the card is powered off, the same APDU returns false.
		assertEquals(false, await("onReturnApduResult")[1]);
	}

	// ---- print

	@Test
	public void printTextPauseAndImage() throws Exception {
		connect();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 384 by 17 image; at a print width of 384 each row is 48 bytes.
		ImageIO.write(new BufferedImage(384, 17, BufferedImage.TYPE_INT_RGB), "png", png);
		String image = Base64.getEncoder().encodeToString(png.toByteArray());
		pos.printInfo(384, "!hz l\n*text c 商户名称\n*pause 1\n  *image c 384*17 data:base64," + image + "\n*text l end\n");
		assertEquals(PrintInfoResult.OK, await("onReturnPrintInfoResult")[1]);
		ScreenPrinterAnswers printer = stub.get(ScreenPrinterAnswers.class);
		// The text before the pause is sent as one piece, and the text after the image as another.
		assertTrue(printer.printed.contains("!hz l\n*text c 商户名称\n"));
		assertTrue(printer.printed.contains("*text l end\n"));
		int rowBytes = 0;
		for (MeDeviceStub.Request r : stub.received(PrintCommand.class)) {
			// Only PrintCommands whose field 0 is 1 carry image rows; field 3 holds the row bytes,
			// and 17 × 48 + 2 = 818.
			if (r.intField(0) == 1) {
				rowBytes += r.field(3).length;
			}
		}
		assertEquals("17 rows of 48 bytes in two chunks, each ended by a newline", 17 * 48 + 2, rowBytes);
	}

	@Test
	public void printWithoutPaper() {
		connect();
		stub.get(ScreenPrinterAnswers.class).paper = false;
		pos.printInfo(384, "*text c x\n");
		assertEquals(PrintInfoResult.NO_PAPER, await("onReturnPrintInfoResult")[1]);
	}

	// ---- AID and CA public keys

	@Test
	public void updateAidAddRemoveRemoveAll() {
		connect();
		EmvAnswers emv = stub.get(EmvAnswers.class);
		// ADD takes TLV with 9F06, length 08 and the AID; REMOVE takes the bare AID; REMOVE_ALL
		// takes null.
		pos.updateAID(Operation.ADD, "9F0608" + AID + "9F09020020");
		assertEquals(true, await("onReturnUpdateAIDResult")[1]);
		assertTrue(emv.aids.containsKey(AID));
		pos.updateAID(Operation.REMOVE, AID);
		assertEquals(true, await("onReturnUpdateAIDResult")[1]);
		assertTrue(emv.aids.isEmpty());
		pos.updateAID(Operation.ADD, "9F0608" + AID + "9F09020020");
		await("onReturnUpdateAIDResult");
		pos.updateAID(Operation.REMOVE_ALL, null);
		assertEquals(true, await("onReturnUpdateAIDResult")[1]);
		assertTrue(emv.aids.isEmpty());

		pos.updateAID(Operation.ADD, "");
		Object[] e = await("onError");
		assertEquals(ErrorCode.INPUT_INVALID, e[1]);
		assertEquals("更新AID时，传入的aid数据为空", e[2]);
	}

	@Test
	public void updateRidAddRemoveRemoveAll() {
		connect();
		EmvAnswers emv = stub.get(EmvAnswers.class);
		StringBuilder modulus = new StringBuilder();
		// 128 bytes of A5 match the DF02 length 8180, the long BER form for 128.
		for (int i = 0; i < 128; i++) {
			modulus.append("A5");
		}
		String key = "9F0605A000000333" + "9F220101" + "DF060101" + "DF070101" + "DF028180" + modulus + "DF040103"
				+ "DF0314" + "0123456789012345678901234567890123456789" + "DF0508" + ISOUtils.hexString("20301231".getBytes());
		pos.updateRID(Operation.ADD, key);
		assertEquals(true, await("onReturnUpdateRIDResult")[1]);
		// The key is stored under its RID and the index 01 from 9F22; REMOVE by RID empties it,
		// and REMOVE_ALL also empties rids.
		assertTrue(emv.caKeys.containsKey("A000000333:1"));
		pos.updateRID(Operation.REMOVE, "A000000333");
		assertEquals(true, await("onReturnUpdateRIDResult")[1]);
		assertTrue(emv.caKeys.isEmpty());
		pos.updateRID(Operation.ADD, key);
		await("onReturnUpdateRIDResult");
		pos.updateRID(Operation.REMOVE_ALL, null);
		assertEquals(true, await("onReturnUpdateRIDResult")[1]);
		assertTrue(emv.caKeys.isEmpty() && emv.rids.isEmpty());
	}

	// ---- firmware

	@Test
	public void upgradeFirmwareReportsProgress() {
		connect();
		byte[] image = new byte[2500];
		// A fixed seed makes the 2500-byte image the same on every run.
		new java.util.Random(1).nextBytes(image);
		pos.upgradeFirmware(image);
		assertArrayEquals(new Object[] { "onReturnUpgradeFirmwareProgress", UpgradeFirmwareInfo.STARTING, "0" },
				await("onReturnUpgradeFirmwareProgress"));
		// Progress after the first 1024 bytes is 1024 / 2500 × 100 = 40.96; the next report is
		// taken unchecked, and then 100.0 and FINISHED follow.
		assertEquals(String.valueOf(1024f / 2500 * 100), await("onReturnUpgradeFirmwareProgress")[2]);
		await("onReturnUpgradeFirmwareProgress");
		assertEquals("100.0", await("onReturnUpgradeFirmwareProgress")[2]);
		assertArrayEquals(new Object[] { "onReturnUpgradeFirmwareProgress", UpgradeFirmwareInfo.FINISHED, "100" },
				await("onReturnUpgradeFirmwareProgress"));
		// The answers must hold the image byte for byte.
		assertArrayEquals(image, stub.get(ManageAnswers.class).firmwareImage);
	}
}
