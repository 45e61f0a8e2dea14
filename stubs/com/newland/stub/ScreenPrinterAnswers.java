/*
 * Stand-in ME-series reader, screen and printer answers: the screen keeps what is drawn on it
 * (text, timed text, pictures) until cleared, its backlight, type and font size, and the menu
 * item the holder picks (menuChoice); the printer prints only with paper in it (paper), keeps the
 * text and bitmap rows it printed and the settings it was given.
 */
package com.newland.stub;

import com.newland.me.command.lcd.LcdBacklightCommand;
import com.newland.me.command.lcd.LcdClearCommand;
import com.newland.me.command.lcd.LcdDrawPictureCommand;
import com.newland.me.command.lcd.LcdDrawTextCommand;
import com.newland.me.command.lcd.LcdDrawWithinTimeCommand;
import com.newland.me.command.lcd.LcdFlushCommand;
import com.newland.me.command.lcd.LcdInfoCommand;
import com.newland.me.command.lcd.LcdMenuCommand;
import com.newland.me.command.printer.GetPrinterStatusCommand;
import com.newland.me.command.printer.PaperThrowCommand;
import com.newland.me.command.printer.PrintCommand;
import com.newland.me.command.printer.PrintStringCommand;
import com.newland.me.command.printer.PrinterInitCommand;
import com.newland.me.command.printer.SetDensityCommand;
import com.newland.me.command.printer.SetFontTypeCommand;
import com.newland.me.command.printer.SetLineSpaceCommand;
import com.newland.me.command.printer.SetWordStockCommand;
import com.newland.mtype.module.common.lcd.FontSize;
import com.newland.mtype.module.common.lcd.LCDClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.newland.stub.MeDeviceStub.Answer.num;
import static com.newland.stub.MeDeviceStub.Answer.ok;

public class ScreenPrinterAnswers implements MeDeviceStub.AnswerSet {

	/** what the screen shows, one entry per drawing, with "@x,y" for text and "~n s" for timed text */
	public final List<String> screen = new ArrayList<String>();
	public volatile boolean backlight;
	public volatile int flushes;
	public volatile int menuChoice;
	public volatile String menuShown;

	public volatile boolean paper = true;
	/** printed text, and one "bitmap WxR" entry per bitmap block */
	public final List<String> printed = new ArrayList<String>();
	public final Map<String, Integer> settings = new HashMap<String, Integer>();

	@Override
	public void install(MeDeviceStub stub) {
		stub.addSet(this);
		stub.answer(LcdClearCommand.class, req -> {
			screen.clear();
			return ok();
		});
		stub.answer(LcdDrawTextCommand.class, req -> {
			screen.add(req.stringField(6) + "@" + req.intField(0) + "," + req.intField(1)
					+ (req.intField(2) == 1 ? " reversed" : ""));
			return ok();
		});
		stub.answer(LcdDrawWithinTimeCommand.class, req -> {
			screen.add(req.stringField(1) + "~" + req.intField(0) + "s");
			return ok();
		});
		stub.answer(LcdDrawPictureCommand.class, req -> {
			screen.add("picture " + req.intField(2) + "x" + req.intField(3));
			return ok();
		});
		stub.answer(LcdFlushCommand.class, req -> {
			flushes++;
			return ok();
		});
		stub.answer(LcdBacklightCommand.class, req -> {
			backlight = req.intField(0) == 1;
			return ok();
		});
		stub.answer(LcdInfoCommand.class, req -> ok(num(LCDClass.BLACK_WHITE.ordinal(), 1), num(FontSize.MEDIUM.ordinal(), 1)));
		stub.answer(LcdMenuCommand.class, req -> {
			menuShown = req.stringField(1) + ":" + req.stringField(2);
			return ok(num(menuChoice, 1));
		});
		stub.answer(PrinterInitCommand.class, req -> {
			settings.clear();
			return ok();
		});
		stub.answer(GetPrinterStatusCommand.class, req -> ok(num(paper ? 0x00 : 0x04, 1)));
		stub.answer(PaperThrowCommand.class, req -> setting("throw", req.intField(1)));
		stub.answer(SetWordStockCommand.class, req -> setting("wordStock", req.intField(0)));
		stub.answer(SetLineSpaceCommand.class, req -> setting("lineSpace", req.intField(0)));
		stub.answer(SetDensityCommand.class, req -> setting("density", req.intField(0)));
		stub.answer(SetFontTypeCommand.class, req -> setting("fontType", req.intField(2)));
		stub.answer(PrintCommand.class, req -> {
			if (!paper) {
				return ok(num(0x04, 1));
			}
			byte[] data = req.field(3);
			if (req.intField(0) == 3) {
				int width = Integer.parseInt(String.format("%02X%02X", data[0], data[1]));
				int rows = Integer.parseInt(String.format("%02X%02X", data[2], data[3]));
				printed.add("bitmap " + width + "x" + rows);
			} else {
				printed.add(new String(data, MeDeviceStub.GBK));
			}
			return ok(num(0x00, 1));
		});
		stub.answer(PrintStringCommand.class, req -> {
			if (paper) {
				printed.add(req.stringField(0));
			}
			return ok();
		});
	}

	private MeDeviceStub.Answer setting(String name, int value) {
		settings.put(name, value);
		return ok();
	}
}
