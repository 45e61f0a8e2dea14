/*
 * Request with no fields. Its response is parsed in index order into a 2-character level string, a
 * one-byte charge state and a one-byte USB state, which MESeriesDevice reads to build its battery
 * results.
 */
package com.newland.me.device;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 查看电池电量
 */
@CommandEntity(code = {(byte) 0x1d,12},responseClass = BatteryRequest.BatteryResponse.class)
public class BatteryRequest extends AbstractRequest {

    @ResponseEntity
    public static class BatteryResponse extends AbstractResponse {

        /**
         * Kept as the raw 2-character string and returned unchanged. It is never converted to a
         * number.
         */
        @CommandField(name = "电池电量",index = 0,fixLen = 2,maxLen = 2,serializer = StringFieldParser.class)
        private String batteryLevel;
        /**
         * Charge and USB states are passed on as plain ints and are not interpreted here.
         */
        @CommandField(name = "充电状态",index = 1,fixLen = 1,maxLen = 1,serializer = IntFieldParser.class)
        private int chargeState;
        @CommandField(name = "usb插入状态",index = 2,fixLen = 1,maxLen = 1,serializer = IntFieldParser.class)
        private int usbState;

        public String getBatteryLevel() {
            return batteryLevel;
        }

        public int getChargeState() {
            return chargeState;
        }

        public int getUsbState() {
            return usbState;
        }
    }


}
