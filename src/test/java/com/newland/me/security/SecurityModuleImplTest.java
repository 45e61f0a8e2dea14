/*
 * Checks the security module's device information calls and device authorisation against fields of
 * ManageAnswers such as sn, boot, csn and authKey. getDeviceInfo and getDeviceInfo2 are compared
 * field by field. authorizeDevice is checked by redoing its encryption with the JDK's Triple DES
 * cipher.
 */
package com.newland.me.security;

import com.newland.me.ConnectedDeviceTest;
import com.newland.mtype.DeviceInfo2;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.manage.PersonalizationState;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.stub.ManageAnswers;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SecurityModuleImplTest extends ConnectedDeviceTest {

	private SecurityModule security;
	private ManageAnswers standIn;

	@Before
	public void setUp() {
		security = module(ModuleType.COMMON_SECURITY);
		standIn = stub.get(ManageAnswers.class);
	}

	@Test
	public void deviceInfoCarriesIdentityCapabilitiesAndKsns() {
		GetDeviceInfo info = security.getDeviceInfo();
		assertEquals(standIn.sn, info.getSn());
		assertEquals(PersonalizationState.PERSONALIZED, info.getPersonalizationState());
		assertEquals(standIn.appVersion, info.getAppVersion());
		// The device state, the product and manufacturer ids and the three KSNs are fixed values
		// the answers supply, and they are compared exactly as given.
		assertEquals(0x4F, info.getDeviceState());
		assertEquals(standIn.firmware, info.getFirmwareVersion());
		assertEquals(standIn.csn, info.getCsn());
		assertArrayEquals(ISOUtils.hex2byte("0030"), info.getProductId());
		assertArrayEquals(ISOUtils.hex2byte("0001"), info.getManufacturerId());
		assertEquals(standIn.boot, info.getBootVersion());
		assertEquals("FFFF0000000000E0", info.getPinKsn());
		assertEquals("FFFF1111111111E0", info.getTrackKsn());
		assertEquals("FFFF2222222222E0", info.getPbocKsn());
	}

	@Test
	public void deviceInfo2() {
		DeviceInfo2 info = security.getDeviceInfo2();
		assertEquals(standIn.sn, info.getSN());
		assertEquals(standIn.boot, info.getBootLoaderVersion());
		assertTrue(info.isSupportICCard());
		assertTrue(info.isSupportLCD());
		// Audio support is reported false while IC card and LCD support are true.
		assertFalse(info.isSupportAudio());
	}

	@Test
	public void authorizeEncryptsTheRandomUnderTheDeviceKey() throws Exception {
		// Sixteen BCD digits pack into 8 bytes, exactly one DES block, which the NoPadding cipher
		// below requires.
		byte[] random = ISOUtils.str2bcd("1234567890123456", true);
		AuthorizeDeviceResponse r = security.authorizeDevice(random);
		// The 24-byte key is authKey's first 16 bytes followed again by its first 8, so a
		// double-length key fits the three-key DESede form.
		byte[] k = Arrays.copyOf(standIn.authKey, 24);
		System.arraycopy(standIn.authKey, 0, k, 16, 8);
		Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
		// ECB over a single block gives one deterministic output, so it must equal the module's
		// auth output byte for byte.
		assertArrayEquals(c.doFinal(random), r.getAuthOutputData());
		// The addition data carries the serial number as raw bytes.
		assertEquals(standIn.sn, new String(r.getAdditionData()));
	}
}
