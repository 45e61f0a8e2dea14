/*
 * Checks the LCD and IC card modules against the stub's ScreenPrinterAnswers and CardAnswers.
 * Screen calls are recorded as strings in screen.screen, so one list comparison covers text,
 * timeout, cursor and display mode; the menu test presets the choice before showMenu. The IC card
 * test walks slot IC1 through no card, insertion, power on, an APDU exchange and power off,
 * reading checkSlotsState after each step.
 */
package com.newland.me.module;

import com.newland.me.ConnectedDeviceTest;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.lcd.LCDClass;
import com.newland.mtype.module.common.lcd.Point;
import com.newland.mtype.module.common.lcd.menu.Menu;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtype.util.ISOUtils;
import com.newland.stub.CardAnswers;
import com.newland.stub.ScreenPrinterAnswers;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ScreenAndIcCardTest extends ConnectedDeviceTest {

	@Test
	public void screenShowsClearsAndOffersAMenu() {
		ScreenPrinterAnswers screen = stub.get(ScreenPrinterAnswers.class);
		LCD lcd = module(ModuleType.COMMON_LCD);
		lcd.drawWithinTime("请插卡", 30);
		lcd.setCursorPosition(new Point(2, 16));
		lcd.setDisplayType(DispType.REVERSE);
		lcd.draw("金额：12.00元");
		// drawWithinTime records its text with "~" and the seconds, and draw after setting the
		// cursor and reverse mode records "@row,column reversed".
		assertEquals(Arrays.asList("请插卡~30s", "金额：12.00元@2,16 reversed"), screen.screen);
		lcd.clearScreen();
		// clearScreen empties the recorded lines, and enableBackgroundLight sets the backlight
		// flag.
		assertTrue(screen.screen.isEmpty());
		lcd.enableBackgroundLight();
		assertTrue(screen.backlight);
		assertEquals(LCDClass.BLACK_WHITE, lcd.getLCDClass());
		// Choice 2 selects the second item, so showMenu must return that same Menu; the shown text
		// is the title, a colon, then each item's label on its own line.
		screen.menuChoice = 2;
		Menu second = new Menu("02", "查询");
		Menu got = lcd.showMenu(new MenuRoot("交易", Arrays.asList(new Menu("01", "消费"), second)), 30, TimeUnit.SECONDS);
		assertEquals(second, got);
		assertEquals("交易:消费\n查询", screen.menuShown);
	}

	@Test
	public void icCardPowerApduAndSlotState() {
		CardAnswers cards = stub.get(CardAnswers.class);
		ICCardModule ic = module(ModuleType.COMMON_ICCARD);
		assertEquals(ICCardSlotState.NO_CARD, ic.checkSlotsState().get(ICCardSlot.IC1));
		try {
			// Powering an empty slot fails with native code "01".
			ic.powerOn(ICCardSlot.IC1, 0);
			fail();
		} catch (DeviceInvokeException e) {
			assertEquals("01", e.getNativeCode());
		}
		byte[] atr = ISOUtils.hex2byte("3B6800000073C84013009000");
		cards.insertIcCard(atr);
		// icApdus maps a command in hex to its response in hex; call returns the whole response,
		// status bytes 9000 included.
		cards.icApdus.put("0084000008", "1122334455667788" + "9000");
		assertArrayEquals(atr, ic.powerOn(ICCardSlot.IC1, 0));
		assertEquals(ICCardSlotState.CARD_POWERED, ic.checkSlotsState().get(ICCardSlot.IC1));
		assertArrayEquals(ISOUtils.hex2byte("11223344556677889000"),
				ic.call(ICCardSlot.IC1, ICCardType.CPUCARD, ISOUtils.hex2byte("0084000008"), 60, TimeUnit.SECONDS));
		ic.powerOff(ICCardSlot.IC1, ICCardType.CPUCARD);
		// Power off leaves the card inserted, not absent.
		assertEquals(ICCardSlotState.CARD_INSERTED, ic.checkSlotsState().get(ICCardSlot.IC1));
	}
}
