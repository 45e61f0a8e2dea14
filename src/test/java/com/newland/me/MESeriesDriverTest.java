/*
 * Checks the device-level calls of the connected Device against the stub's DeviceAnswers: the
 * reset sent on connect, battery, TLV parameters, the buzzer, card reader and swiper, close
 * events, and how an error status or silence becomes an exception. Each test first sets answer
 * state on DeviceAnswers, then makes the call and compares what the device returned or what the
 * stub received.
 */
package com.newland.me;

import com.newland.me.device.BatteryRequest;
import com.newland.me.cardread.CardReaderSetup;
import com.newland.me.command.ResetCommand;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.module.common.buzzer.Buzzer;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.module.common.swiper.ReadSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.DeviceService;
import com.newland.stub.DeviceAnswers;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MESeriesDriverTest extends ConnectedDeviceTest {

	private DeviceAnswers state;

	@Before
	public void setUp() {
		// The stub keeps this object and answers from it, so fields set here change the replies to
		// later calls in the same test.
		state = stub.get(DeviceAnswers.class);
	}

	@Test
	public void connectsOverBluetoothAndResetsTheDevice() {
		assertTrue(device.isAlive());
		// Connecting sends exactly one ResetCommand; later tests count resets against this, so 2
		// after a cancel means the cancel added one.
		assertEquals(1, stub.received(ResetCommand.class).size());
	}

	@Test
	public void batteryLevelAndEntity() {
		state.batteryLevel = "42";
		state.chargeState = 1;
		assertEquals("42", device.getBatteryLevel());
		BatteryEntity e = device.getBatteryEntity();
		assertEquals("42", e.getBatteryLevel());
		assertEquals(1, e.getChargeState());
		// The USB state is never set here, so the expected 0 is the default answer.
		assertEquals(0, e.getUsbState());
	}

	@Test
	public void setThenGetDeviceParams() {
		TLVPackage tlv = ISOUtils.newTlvPackage();
		tlv.append(0x9F02, "1".getBytes());
		tlv.append(0x9F03, "ORDER123".getBytes());
		// A 300-byte value checks that a long value comes back at its full length.
		tlv.append(0xDF78, new byte[300]);
		device.setDeviceParams(tlv);
		// 0x9F04 was never set and 0x9F03 was set but not requested, so both come back null.
		TLVPackage got = device.getDeviceParams(0x9F02, 0x9F04, 0xDF78);
		assertArrayEquals("1".getBytes(), got.getValue(0x9F02));
		assertNull(got.getValue(0x9F04));
		assertNull(got.getValue(0x9F03));
		assertEquals(300, got.getValue(0xDF78).length);
	}

	@Test
	public void buzzerBeeps() {
		((Buzzer) device.getStandardModule(ModuleType.COMMON_BUZZER)).call(2, 3000, 1, 1);
		// beeps records each call's four arguments in call order, so index 0 is the first beep.
		assertArrayEquals(new int[] { 2, 3000, 1, 1 }, state.beeps.get(0));
	}

	@Test
	public void openCardReaderReportsTheCardThenClosesAndCancels() throws Exception {
		CardReader reader = (CardReader) device.getStandardModule(ModuleType.COMMON_CARDREADER);
		Events<OpenCardReaderEvent> events = new Events<OpenCardReaderEvent>();
		reader.openCardReader(new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD }, 60,
				TimeUnit.SECONDS, "请刷卡", events);
		// Both readers are requested, but only the IC card is presented, so the event lists
		// COMMON_ICCARD alone.
		state.presentCard(DeviceAnswers.ICCARD);
		OpenCardReaderEvent opened = events.next();
		assertTrue(opened.isSuccess());
		assertArrayEquals(new ModuleType[] { ModuleType.COMMON_ICCARD }, opened.getOpenedCardReaders());
		// The prompt passed to openCardReader is carried as string field 2 of the CardReadRequest.
		assertEquals("请刷卡", stub.received(com.newland.me.cardread.CardReadRequest.class).get(0).stringField(2));
		reader.closeCardReader();
		assertEquals(1, stub.received(CardReaderSetup.class).size());

		// presentCard(0) leaves the second open waiting, so only cancelCardRead can end it; that
		// yields a user-canceled event and a second ResetCommand after the one from connect.
		state.presentCard(0);
		reader.openCardReader(new ModuleType[] { ModuleType.COMMON_SWIPER }, 60, TimeUnit.SECONDS, "", events);
		reader.cancelCardRead();
		assertTrue(events.next().isUserCanceled());
		assertEquals(2, stub.received(ResetCommand.class).size());
	}

	@Test
	public void openCardReaderWhoseSendFailsEndsOnceAsFailed() throws Exception {
		// Once the stub stops reading, the open request cannot be sent; the listener must get
		// exactly one failed event, and poll(500) returning null shows no second event follows.
		stub.stopReading();
		Events<OpenCardReaderEvent> events = new Events<OpenCardReaderEvent>();
		this.<CardReader>module(ModuleType.COMMON_CARDREADER).openCardReader(
				new ModuleType[] { ModuleType.COMMON_SWIPER }, 60, TimeUnit.SECONDS, "", events);
		assertTrue(events.next().isFailed());
		assertNull(events.poll(500));
	}

	@Test
	public void readsSwipedTracks() {
		state.swipe("6222021234567890123", "30", "B6222021234567890123^NAME^3012", "6222021234567890123=3012",
				null);
		Swiper swiper = (Swiper) device.getStandardModule(ModuleType.COMMON_SWIPER);
		ReadSwiperResult r = swiper.readTrack(
				new SwiperReadModel[] { SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK },
				new byte[10]);
		assertEquals(SwipRespCode.SUCCESS, r.getResultCode());
		// The expected PAN is the first six digits, 622202, followed by the last four, 0123, of
		// the 19-digit card number.
		assertEquals("6222020123", r.getPan());
		assertEquals(0, r.getFistTrackLen());
		// The first track was not requested, so its length is 0; the second track
		// "6222021234567890123=3012" is 19 + 1 + 4 = 24 characters.
		assertEquals(24, r.getSecondTrackLen());
		// The third track was swiped as null, so the combined data holds only the second track.
		assertEquals("6222021234567890123=3012", new String(r.getSecondThirdTrackData()));
		assertArrayEquals(state.ksn, r.getKsn());
	}

	@Test
	public void destroyClosesTheConnection() throws Exception {
		device.destroy();
		assertTrue(closes.next().isSuccess());
		assertFalse(device.isAlive());
	}

	@Test
	public void farEndDropClosesTheConnectionWithFailure() throws Exception {
		// A drop from the far end must end in a failed close event, unlike destroy, which ends in
		// a successful one.
		stub.drop();
		ConnectionCloseEvent e = closes.next();
		assertTrue(e.isFailed());
		assertFalse(device.isAlive());
	}

	@Test
	public void errorStatusSurfacesAsDeviceInvokeException() {
		// failNext affects only the next BatteryRequest: "06" surfaces as the native code and
		// inside the message, and the call after it gets the normal answer "85".
		stub.failNext(BatteryRequest.class, "06");
		try {
			device.getBatteryLevel();
			fail();
		} catch (DeviceInvokeException e) {
			assertEquals("06", e.getNativeCode());
			assertTrue(e.getLocalizedMessage().contains("nativeCode:06"));
		}
		assertEquals("85", device.getBatteryLevel());
	}

	@Test(expected = ProcessTimeoutException.class)
	public void noAnswerSurfacesAsProcessTimeoutException() {
		stub.silence(BatteryRequest.class);
		((DeviceService) device).execute(new BatteryRequest(), 300, TimeUnit.MILLISECONDS);
	}
}
