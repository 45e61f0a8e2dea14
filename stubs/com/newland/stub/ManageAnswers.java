/*
 * Stand-in ME-series reader, device management and security answers: its clock (set and read),
 * restarts, firmware updates (start, sections, end with the SHA-256 of the image), the identity
 * and capabilities a test gives it, fresh random numbers and the authentication of a random under
 * its authentication key (triple DES).
 */
package com.newland.stub;

import com.newland.me.command.manage.CallCommand;
import com.newland.me.command.manage.GetDeviceDateCommand;
import com.newland.me.command.manage.ResetCommand;
import com.newland.me.command.manage.SetDeviceDateCommand;
import com.newland.me.command.manage.UpdateAppOrFirmwareCommand;
import com.newland.me.command.security.AuthorizeDeviceRequest;
import com.newland.me.command.security.GetDeviceInfo2Request;
import com.newland.me.command.security.GetDeviceInfoRequest;
import com.newland.me.command.security.GetSecurityRandomRequest;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

import static com.newland.stub.MeDeviceStub.Answer.num;
import static com.newland.stub.MeDeviceStub.Answer.ok;
import static com.newland.stub.MeDeviceStub.Answer.text;

public class ManageAnswers implements MeDeviceStub.AnswerSet {

	public volatile String sn = "N3000000001", csn = "CSN0001", appVersion = "1.0.3", firmware = "2.1.0",
			boot = "B1.0";
	/** capability bits (LCD, printer, contactless, IC card, ..., Bluetooth) */
	public volatile int deviceState = 0x4F;
	public volatile byte[] ksn = ISOUtils.hex2byte("FFFF0000000000E00001FFFF1111111111E00002FFFF2222222222E00003");
	public volatile byte[] authKey = ISOUtils.hex2byte("0123456789ABCDEFFEDCBA9876543210");
	public volatile int resets;
	public final List<int[]> calls = new ArrayList<int[]>();
	/** the last firmware image received in full */
	public volatile byte[] firmwareImage;

	private volatile long clockOffset;
	private ByteArrayOutputStream image;

	@Override
	public void install(MeDeviceStub stub) {
		stub.addSet(this);
		stub.answer(SetDeviceDateCommand.class, req -> {
			clockOffset = new SimpleDateFormat("yyyyMMddHHmmss").parse(req.stringField(0)).getTime()
					- System.currentTimeMillis();
			return ok();
		});
		stub.answer(GetDeviceDateCommand.class, req -> ok(
				text(new SimpleDateFormat("yyyyMMddHHmmss").format(now()))));
		stub.answer(ResetCommand.class, req -> {
			resets++;
			return ok(num(0, 1));
		});
		stub.answer(CallCommand.class, req -> {
			calls.add(new int[] { req.intField(0), req.intField(1), req.intField(2), req.intField(3) });
			return ok();
		});
		stub.answer(UpdateAppOrFirmwareCommand.class, req -> {
			UpdateAppState state = UpdateAppState.values()[req.intField(0)];
			byte[] result = new byte[0];
			UpdateAppRespCode code = UpdateAppRespCode.SUCCESS;
			if (state == UpdateAppState.START) {
				image = new ByteArrayOutputStream();
			}
			if (image == null) {
				code = UpdateAppRespCode.FAILED;
			} else if (state != UpdateAppState.END) {
				image.write(req.field(1), 0, req.field(1).length);
			} else {
				firmwareImage = image.toByteArray();
				result = MessageDigest.getInstance("SHA-256").digest(firmwareImage);
				image = null;
			}
			return ok(num(state.ordinal(), 1), num(code.ordinal(), 1), result);
		});
		stub.answer(GetDeviceInfoRequest.class, req -> ok(text(sn), num(1, 1), text(appVersion), new byte[0],
				num(deviceState, 2), text(firmware), text(csn), ksn, ISOUtils.hex2byte("0030"), ISOUtils.hex2byte("0001"),
				text("P" + sn), text(boot)));
		stub.answer(GetDeviceInfo2Request.class, req -> ok(text(boot), text(sn), num(0, 1), text(firmware),
				text("UDID" + sn), text(appVersion), text(csn), text(ISOUtils.hexString(Arrays.copyOf(ksn, 10))),
				num(0, 1), ISOUtils.hex2byte("0030"), text("0001"), text("P" + sn), num(0xFA, 1)));
		stub.answer(GetSecurityRandomRequest.class, req -> {
			byte[] random = new byte[8];
			new SecureRandom().nextBytes(random);
			return ok(random);
		});
		stub.answer(AuthorizeDeviceRequest.class, req -> {
			byte[] in = req.field(0);
			byte[] padded = Arrays.copyOf(in, (in.length + 7) / 8 * 8);
			return ok(PinAnswers.des3(authKey, padded, Cipher.ENCRYPT_MODE, null), text(sn));
		});
	}

	/** the device's clock */
	public Date now() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}
}
