/*
 * Stand-in ME-series reader, magnetic-stripe reads beyond SwipeReadConfig: the plain read, the
 * read in a named encryption model and the read under a working key. They answer from the card a
 * test swipes (swipe): masked PAN and its SHA-1 as hash id, the tracks asked for, expiry and
 * service code, the reader's track KSN; with no card swiped they report a failed swipe.
 */
package com.newland.stub;

import com.newland.me.swiper.PlainTrackRequest;
import com.newland.me.swiper.ReadUmsTrackRequest;
import com.newland.me.swiper.SimposTrackRequest;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.util.ISOUtils;

import java.security.MessageDigest;

import static com.newland.stub.MeDeviceStub.Answer.num;
import static com.newland.stub.MeDeviceStub.Answer.ok;
import static com.newland.stub.MeDeviceStub.Answer.text;

public class SwiperAnswers implements MeDeviceStub.AnswerSet {

	public volatile byte[] trackKsn = ISOUtils.hex2byte("FFFF0123456789A00007");

	private volatile String pan, expiry, serviceCode, name;
	private volatile String[] tracks;

	/** a magnetic card is swiped: PAN, expiry (YYMM), service code, holder name and tracks 1-3 */
	public void swipe(String pan, String expiry, String serviceCode, String name, String... tracks) {
		this.pan = pan;
		this.expiry = expiry;
		this.serviceCode = serviceCode;
		this.name = name;
		this.tracks = tracks;
	}

	@Override
	public void install(MeDeviceStub stub) {
		stub.addSet(this);
		stub.answer(PlainTrackRequest.class, req -> {
			if (pan == null) {
				return ok(num(SwipRespCode.SWIP_FAILED.getCode(), 1));
			}
			return ok(account(num(SwipRespCode.SUCCESS.getCode(), 1), req.intField(0), text(expiry)));
		});
		stub.answer(ReadUmsTrackRequest.class, req -> {
			if (pan == null) {
				return ok(num(SwipRespCode.SWIP_FAILED.getCode(), 1));
			}
			byte[] nameBytes = text(name);
			byte[] addition = new byte[2 + nameBytes.length + 16];
			addition[1] = (byte) nameBytes.length;
			System.arraycopy(nameBytes, 0, addition, 2, nameBytes.length);
			byte[] random = req.field(4);
			System.arraycopy(random, 0, addition, 2 + nameBytes.length, Math.min(16, random.length));
			return ok(account(num(SwipRespCode.SUCCESS.getCode(), 1), req.intField(0), text(expiry + serviceCode),
					text(ISOUtils.hexString(trackKsn)), addition));
		});
		stub.answer(SimposTrackRequest.class, req -> {
			if (pan == null) {
				return ok(num(SwipResultType.SWIP_FAILED.ordinal(), 1));
			}
			return ok(account(num(SwipResultType.SUCCESS.ordinal(), 1), req.intField(0), text(expiry), trackKsn,
					text(serviceCode), req.field(3)));
		});
	}

	/** result, masked PAN, hash id, the tracks asked for (bit 1, 2, 4), then the rest */
	private byte[][] account(byte[] result, int want, byte[]... rest) throws Exception {
		byte[][] out = new byte[6 + rest.length][];
		out[0] = result;
		out[1] = text(pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4));
		out[2] = text(hashId());
		for (int i = 0; i < 3; i++) {
			out[3 + i] = (want & (1 << i)) != 0 && i < tracks.length && tracks[i] != null ? text(tracks[i]) : new byte[0];
		}
		System.arraycopy(rest, 0, out, 6, rest.length);
		return out;
	}

	/** the swiped card's PAN, when hashId is its hash id */
	public String panOf(String hashId) {
		return pan != null && hashId.equals(hashId()) ? pan : null;
	}

	private String hashId() {
		try {
			return ISOUtils.hexString(MessageDigest.getInstance("SHA-1").digest(pan.getBytes()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
