/*
 * Sends one print job of one of four types. Each public constructor picks a type code and
 * delegates to the private constructor, which stores the type and the data. Only the PrintContext
 * form fills in word stock and line space; every other form leaves both at 0. The response's
 * one-byte result code is turned into a PrinterResult through a map keyed by strings.
 */
package com.newland.me.command.printer;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

import java.nio.charset.Charset;

/**
 * 打印：文本（GBK）、原始数据、带格式的数据或位图块，设备返回打印结果码。
 * <p>
 * A bitmap block is a 6-byte header (width, rows, left offset, 2-byte BCD each) and rows of one bit
 * per pixel, 1 black. Formatted data carries the word stock and line space of its PrintContext.
 */
@CommandEntity(code = {(byte) 0xB1, 0x08}, responseClass = PrintCommand.Response.class)
public class PrintCommand extends AbstractRequest {
    @CommandField(name = "打印类型", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int printType;
    @CommandField(name = "字库", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int wordStock;
    @CommandField(name = "行间距", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int lineSpace;
    @CommandField(name = "打印数据", index = 3, maxLen = 4096, serializer = ByteArrayFieldParser.class)
    private byte[] data;

    // These are the type codes for the first field, and the constructors pick among them.
    private static final int TEXT = 0, RAW = 1, FORMATTED = 2, BITMAP = 3;

    public PrintCommand(String text) {
        // The text is encoded to GBK bytes here, so the device receives bytes, not characters. A
        // null text throws NullPointerException.
        this(TEXT, text.getBytes(Charset.forName("GBK")));
    }

    public PrintCommand(byte[] data) {
        this(RAW, data);
    }

    public PrintCommand(PrintContext context, byte[] data) {
        // The private constructor runs first, and then the context replaces the zero defaults of
        // word stock and line space.
        this(FORMATTED, data);
        // The word stock is sent as the ordinal of the context's word stock type.
        this.wordStock = context.getWordStockType().ordinal();
        // The line space is stored as given. It occupies a one-byte field, so it should stay
        // within 0 to 255.
        this.lineSpace = context.getLineSpace();
    }

    public PrintCommand(boolean bitmap, byte[] data) {
        // Passing false builds the same request as PrintCommand(byte[]), with type RAW.
        this(bitmap ? BITMAP : RAW, data);
    }

    private PrintCommand(int printType, byte[] data) {
        this.printType = printType;
        // The data is kept by reference, and null sends an empty field.
        this.data = data;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        @CommandField(name = "打印结果", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int result;

        /**
         * Looked up in PrinterResult.map by the code as two hex digits ("00", "04", ...).
         */
        public PrinterResult getResult() {
            // The key is two uppercase hex digits, so a result of 4 becomes "04" and 0x80 becomes
            // "80".
            return PrinterResult.map.get(String.format("%02X", result));
        }
    }
}
