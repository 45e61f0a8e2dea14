/*
 * Stand-in ME-series reader, device-level answers: reset, battery, device parameters, buzzer,
 * card reader open/close and magnetic-track reading. The state (battery, stored parameters, the
 * card a test presents or swipes, the beeps asked for) is kept here and set by tests.
 */
package com.newland.stub;

import com.newland.me.buzzer.BuzzerSettings;
import com.newland.me.cardread.CardReadRequest;
import com.newland.me.cardread.CardReaderSetup;
import com.newland.me.command.ResetCommand;
import com.newland.me.device.BatteryRequest;
import com.newland.me.device.DeviceParamsRequest;
import com.newland.me.device.SetDeviceParamsRequest;
import com.newland.me.swiper.SwipeReadConfig;
import com.newland.mtype.tlv.TLVPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.newland.stub.MeDeviceStub.Answer.num;
import static com.newland.stub.MeDeviceStub.Answer.ok;
import static com.newland.stub.MeDeviceStub.Answer.text;

public class DeviceAnswers implements MeDeviceStub.AnswerSet {

	/** card reader mode bits, as CardReadRequest sends them */
	public static final int SWIPER = 0x01, ICCARD = 0x02, NCCARD = 0x04;

	public volatile String batteryLevel = "85";
	public volatile int chargeState = 0;
	public volatile int usbState = 0;
	/** stored device parameters */
	public final TLVPackage params = new TLVPackage();
	/** each beep request: count, frequency, duration, interval */
	public final List<int[]> beeps = new ArrayList<int[]>();
	public volatile byte[] ksn = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };

	private MeDeviceStub stub;
	private volatile int presentedCard = 0;
	private volatile int waitingMask = 0;
	private volatile String[] tracks;
	private volatile String pan;
	private volatile String expiry;

	@Override
	public void install(final MeDeviceStub stub) {
		this.stub = stub;
		stub.addSet(this);
		stub.answer(ResetCommand.class, req -> {
			waitingMask = 0;
			return ok();
		});
		stub.answer(BatteryRequest.class, req -> ok(text(batteryLevel), num(chargeState, 1), num(usbState, 1)));
		stub.answer(SetDeviceParamsRequest.class, req -> {
			params.unpack(req.field(0));
			return ok();
		});
		stub.answer(DeviceParamsRequest.class, req -> {
			byte[] types = req.field(0);
			TLVPackage tlv = new TLVPackage();
			for (int i = 0; i + 3 <= types.length; i += 3) {
				int tag = ((types[i] & 0xff) << 16) | ((types[i + 1] & 0xff) << 8) | (types[i + 2] & 0xff);
				if (params.getValue(tag) != null) {
					tlv.append(tag, params.getValue(tag));
				}
			}
			return ok(tlv.pack());
		});
		stub.answer(BuzzerSettings.class, req -> {
			synchronized (beeps) {
				beeps.add(new int[] { req.intField(0), req.intField(1), req.intField(2), req.intField(3) });
			}
			return ok();
		});
		stub.answer(CardReadRequest.class, req -> {
			int mask = req.intField(0) & 0x07;
			if ((presentedCard & mask) != 0) {
				return ok(num(presentedCard & mask, 1));
			}
			waitingMask = mask;
			return null;
		});
		stub.answer(CardReaderSetup.class, req -> {
			waitingMask = 0;
			return ok();
		});
		stub.answer(SwipeReadConfig.class, req -> {
			if (tracks == null) {
				return ok(num(1, 1));
			}
			int want = req.intField(0);
			byte[] t1 = text(tracks[0] == null || (want & 1) == 0 ? "" : tracks[0]);
			byte[] t2 = text(tracks[1] == null || (want & 2) == 0 ? "" : tracks[1]);
			byte[] t3 = text(tracks[2] == null || (want & 4) == 0 ? "" : tracks[2]);
			int index = (t1.length > 0 ? 1 : 0) | (t2.length > 0 ? 2 : 0) | (t3.length > 0 ? 4 : 0);
			byte[] t23 = new byte[t2.length + t3.length];
			System.arraycopy(t2, 0, t23, 0, t2.length);
			System.arraycopy(t3, 0, t23, t2.length, t3.length);
			byte[] random = new byte[8];
			new Random().nextBytes(random);
			String shownPan = pan.substring(0, 6) + pan.substring(pan.length() - 4);
			return ok(num(0, 1), num(index, 1), ksn, random,
					text(shownPan), text(expiry), num(t1.length, 1), num(t2.length, 1), num(t3.length, 1), t23, t1);
		});
	}

	/** a card comes to the reader (SWIPER, ICCARD or NCCARD); a waiting read answers at once */
	public void presentCard(int mode) {
		presentedCard = mode;
		if ((waitingMask & mode) != 0) {
			waitingMask = 0;
			stub.reply(CardReadRequest.class, ok(num(mode, 1)));
		}
	}

	/** a magnetic card is swiped: its PAN, expiry (YY, 2 chars as the field holds) and tracks 1-3 */
	public void swipe(String pan, String expiry, String track1, String track2, String track3) {
		this.pan = pan;
		this.expiry = expiry;
		this.tracks = new String[] { track1, track2, track3 };
		presentCard(SWIPER);
	}
}
