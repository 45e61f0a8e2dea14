/*
 * Reads one swiped card through the swiper module's plain, UMS and encrypted read calls. All of
 * them work on track data that the @Before method loads into SwiperAnswers. Every read checked
 * here masks the 19-digit account the same way, and each result type is checked for the fields it
 * carries.
 */
package com.newland.me.swiper2;

import com.newland.me.ConnectedDeviceTest;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResult2;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.util.ISOUtils;
import com.newland.stub.SwiperAnswers;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SwiperModuleImplTest extends ConnectedDeviceTest {

	/**
	 * Tracks 2 and 3, the read models most tests request; results echo back this same array.
	 */
	private static final SwiperReadModel[] T23 = { SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK };
	private static final String T2 = "6222021234567890123=30122010000";

	private Swiper swiper;
	private SwiperAnswers reader;

	@Before
	public void swipe() {
		swiper = module(ModuleType.COMMON_SWIPER);
		reader = stub.get(SwiperAnswers.class);
		// Arguments in order are account, expiry, service code and holder name, then tracks 1, 2
		// and 3.
		reader.swipe("6222021234567890123", "3012", "201", "ZHANG/SAN", "B6222021234567890123^ZHANG/SAN^3012", T2,
				"996222021234567890123");
	}

	@Test
	public void plainReadsGiveAccountTracksAndExpiry() {
		SwipResult r = swiper.readPlainTrack(T23);
		assertEquals(SwipRespCode.SUCCESS, r.getRespCode());
		// Masking keeps the first 6 and last 4 digits of 6222021234567890123 and stars the 9
		// between them.
		assertEquals("622202******0123", r.getAccount().getAcctNo());
		assertArrayEquals(T23, r.getReadModels());
		// Track 1 was not requested, so its data comes back as an empty array, not null.
		assertEquals(0, r.getFirstTrackData().length);
		assertEquals(T2, new String(r.getSecondTrackData()));
		SwipResult2 r2 = swiper.readPlainResult(T23);
		assertEquals("3012", r2.getValidDate());
		assertEquals("622202******0123", r2.getAccount().getAcctNo());
		assertEquals(T2, new String(r2.getSecondTrackData()));
	}

	@Test
	public void umsReadGivesExpiryServiceCodeKsnAndHolder() {
		// All three tracks are requested here, with no padding and the fixed random, index and
		// mode arguments.
		ReadUmsSwiperResult r = swiper.readSwiperTrack(new SwiperReadModel[] { SwiperReadModel.READ_FIRST_TRACK,
				SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK }, TrackSecurityPaddingType.NONE, 1,
				ISOUtils.hex2byte("1234"), ISOUtils.hex2byte("0001"), "BY_YIHEBAO_MODEL", "1234".getBytes());
		assertEquals(SwipRespCode.SUCCESS, r.getResultCode());
		assertEquals("622202******0123", r.getAccount().getAcctNo());
		// Expiry 3012 and service code 201 come back joined as one field, "3012201".
		assertEquals("3012201", new String(r.getSecondTrackValidAndSeriveCode()));
		// The KSN is reported as the hex string of the answers' trackKsn bytes.
		assertEquals(ISOUtils.hexString(reader.trackKsn), r.getKsn());
		assertEquals(T2, new String(r.getSecondTrackData()));
		// Byte 1 of the addition data is the holder-name length, 9 for ZHANG/SAN, and the name
		// starts at byte 2.
		assertEquals(9, r.getAdditionData()[1]);
		assertEquals("ZHANG/SAN", new String(r.getAdditionData(), 2, 9));
	}

	@Test
	public void encryptedReadGivesServiceCodeAndKsn() {
		SwipResult2 r = swiper.readEncryptResult(T23, new WorkingKey(1), "6222021234567890123");
		assertEquals(SwipResultType.SUCCESS, r.getRsltType());
		assertEquals("3012", r.getValidDate());
		assertEquals("201", r.getServiceCode());
		assertArrayEquals(reader.trackKsn, r.getKsn());
		assertArrayEquals(T23, r.getReadModels());
		// The encrypted read fills in expiry, service code and KSN but leaves the track data null.
		assertNull(r.getTrackDatas());
	}
}
