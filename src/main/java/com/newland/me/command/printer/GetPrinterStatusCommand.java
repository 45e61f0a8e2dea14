/*
 * Queries the printer. The request has no fields, and getStatus translates the response's single
 * status byte into a PrinterStatus constant.
 */
package com.newland.me.command.printer;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 获取打印机状态
 */
@CommandEntity(code = {(byte) 0xB1, 0x02}, responseClass = GetPrinterStatusCommand.Response.class)
public class GetPrinterStatusCommand extends AbstractRequest {

    @ResponseEntity
    public static class Response extends AbstractResponse {
        /**
         * The raw byte is kept here and exposed only through the translation in getStatus.
         */
        @CommandField(name = "打印机状态", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int status;

        /**
         * The status byte uses the codes of print results: 0x04 out of paper, 0x08 overheated,
         * 0x80 busy, anything else normal.
         */
        public PrinterStatus getStatus() {
            // Only exact matches count. A byte with two flags set, such as 0x0C, matches no case
            // and reads as NORMAL, just as 0 does.
            switch (status) {
                case 0x04:
                    return PrinterStatus.OUTOF_PAPER;
                case 0x08:
                    return PrinterStatus.HEAT_LIMITED;
                case 0x80:
                    return PrinterStatus.BUSY;
                default:
                    return PrinterStatus.NORMAL;
            }
        }
    }
}
