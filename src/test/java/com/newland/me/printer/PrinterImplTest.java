/*
 * Checks the common printer module against the stub's ScreenPrinterAnswers, whose paper flag,
 * printed list and settings map the tests set and read back. Before each test, setUp fetches the
 * module and that answers object. Each test then compares what the module returns with what the
 * answers object recorded.
 */
package com.newland.me.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.newland.me.ConnectedDeviceTest;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.newland.stub.ScreenPrinterAnswers;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class PrinterImplTest extends ConnectedDeviceTest {

	private Printer printer;
	private ScreenPrinterAnswers standIn;

	@Before
	public void setUp() {
		// module(...) and stub are inherited from ConnectedDeviceTest, and a fresh pair is fetched
		// before every test.
		printer = module(ModuleType.COMMON_PRINTER);
		standIn = stub.get(ScreenPrinterAnswers.class);
	}

	@Test
	public void statusFollowsThePaper() {
		assertEquals(PrinterStatus.NORMAL, printer.getStatus());
		// Clearing the paper flag alone moves the status from NORMAL to OUTOF_PAPER; no other call
		// is made in between.
		standIn.paper = false;
		assertEquals(PrinterStatus.OUTOF_PAPER, printer.getStatus());
	}

	@Test
	public void printsTextOnlyWithPaper() {
		printer.init();
		assertEquals(PrinterResult.NORMAL, printer.print("商户存根\n", 60, TimeUnit.SECONDS));
		// printString returns nothing to check, but its text lands in printed just as print's
		// does.
		printer.printString("卡号：6222", 60, TimeUnit.SECONDS);
		standIn.paper = false;
		// A print made without paper returns OUTOF_PAPER and adds no entry, so printed holds only
		// the two earlier texts.
		assertEquals(PrinterResult.OUTOF_PAPER, printer.print("客户存根\n", 60, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("商户存根\n", "卡号：6222"), standIn.printed);
	}

	@Test
	public void printsABitmapInBlocksOfRows() {
		// 96 pixels take 12 bytes a row, so a 600-byte block holds 50 rows
		Bitmap bitmap = Bitmap.createBitmap(96, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		assertEquals(PrinterResult.NORMAL, printer.print(bitmap, 60, TimeUnit.SECONDS));
		// Each block is recorded as width x rows: the 60 rows split into one full block of 50 and
		// the remaining 10.
		assertEquals(Arrays.asList("bitmap 96x50", "bitmap 96x10"), standIn.printed);
	}

	@Test
	public void settingsReachThePrinter() {
		printer.setLineSpace(6);
		printer.setDensity(3);
		printer.setWordStock(WordStockType.GB18030);
		printer.setFontType(LiteralType.CHINESE, FontSettingScope.WIDTH_AND_HEIGHT, FontType.DOUBLE);
		printer.paperThrow(ThrowType.BY_LINE, 4);
		assertEquals(Integer.valueOf(6), standIn.settings.get("lineSpace"));
		assertEquals(Integer.valueOf(3), standIn.settings.get("density"));
		// Enum settings reach the answers as ordinal numbers, so the map is compared with
		// ordinal() rather than with the constant.
		assertEquals(Integer.valueOf(WordStockType.GB18030.ordinal()), standIn.settings.get("wordStock"));
		assertEquals(Integer.valueOf(FontType.DOUBLE.ordinal()), standIn.settings.get("fontType"));
		// Throwing paper by line stores the line count under the "throw" key.
		assertEquals(Integer.valueOf(4), standIn.settings.get("throw"));
	}
}
