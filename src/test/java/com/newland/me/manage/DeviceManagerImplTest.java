/*
 * Exercises DeviceManager against the stub's ManageAnswers: setting and reading the clock, reset,
 * and a firmware update. The update goes START, then the image in UPDATING sections, then END; the
 * END result carries a SHA-256 hash of the whole image, which the test recomputes locally, and the
 * stub's assembled image must equal the bytes sent.
 */
package com.newland.me.manage;

import com.newland.me.ConnectedDeviceTest;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppOrFirmwareResult;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.stub.ManageAnswers;

import org.junit.Before;
import org.junit.Test;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceManagerImplTest extends ConnectedDeviceTest {

	private DeviceManager manager;
	private ManageAnswers standIn;

	@Before
	public void setUp() {
		manager = module(ModuleType.COMMON_DEVICEMANAGER);
		standIn = stub.get(ManageAnswers.class);
	}

	@Test
	public void dateIsSetAndRead() {
		Date date = new Date(1893456000000L);
		manager.setDeviceDate(date);
		long read = manager.getDeviceDate().getTime();
		// The clock keeps running between the set and the read, so the read-back only has to fall
		// within 5000 ms at or after the set value.
		assertTrue(read >= date.getTime() && read < date.getTime() + 5000);
	}

	@Test
	public void resetRestartsTheDevice() {
		// reset returns 0 here, and the stub counts exactly one reset.
		assertEquals(0, manager.reset());
		assertEquals(1, standIn.resets);
	}

	@Test
	public void firmwareUpdateSendsTheImageInSections() throws Exception {
		byte[] image = new byte[1500];
		Arrays.fill(image, (byte) 0x5A);
		assertEquals(UpdateAppRespCode.SUCCESS, manager.UpdateAppOrFirmware(UpdateAppState.START, new byte[0]).getCode());
		// The 1500-byte image goes in two sections of 1024 and 476 bytes, and the stub must join
		// them in order.
		manager.UpdateAppOrFirmware(UpdateAppState.UPDATING, Arrays.copyOf(image, 1024));
		manager.UpdateAppOrFirmware(UpdateAppState.UPDATING, Arrays.copyOfRange(image, 1024, 1500));
		UpdateAppOrFirmwareResult end = manager.UpdateAppOrFirmware(UpdateAppState.END, new byte[0]);
		assertEquals(UpdateAppState.END, end.getState());
		assertEquals(UpdateAppRespCode.SUCCESS, end.getCode());
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(image), end.getHash());
		assertArrayEquals(image, standIn.firmwareImage);
	}
}
