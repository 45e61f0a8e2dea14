/*
 * Fetches basic device information with code 0xA2 0x01. The request declares no fields, and the
 * reply reads fields with indexes 0 to 11. The getters return the stored strings, ints and byte
 * arrays unchanged, including the raw deviceState and ksn, except getPersonalizationState, which
 * turns its byte into an enum constant.
 */
package com.newland.me.command.security;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtype.module.common.manage.PersonalizationState;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 获取设备信息
 * <p>
 * The reply carries the twelve values of GetDeviceInfo in its constructor's order.
 */
@CommandEntity(code = {(byte) 0xA2, 0x01}, responseClass = GetDeviceInfoRequest.DeviceInfoReply.class)
public class GetDeviceInfoRequest extends AbstractRequest {

    @ResponseEntity
    public static class DeviceInfoReply extends AbstractResponse {
        @CommandField(name = "设备序列号", index = 0, maxLen = 32, serializer = StringFieldParser.class)
        private String sn;
        // The position of the state in PersonalizationState.
        @CommandField(name = "个人化状态", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int personalizationState;
        @CommandField(name = "应用版本", index = 2, maxLen = 32, serializer = StringFieldParser.class)
        private String appVersion;
        /**
         * The reserved bytes are read and kept but not interpreted in this class.
         */
        @CommandField(name = "保留", index = 3, maxLen = 32, serializer = ByteArrayFieldParser.class)
        private byte[] reserve;
        // Capability bits in the low byte (LCD, printer, contactless, IC card, ..., Bluetooth).
        @CommandField(name = "设备状态", index = 4, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
        private int deviceState;
        @CommandField(name = "固件版本", index = 5, maxLen = 32, serializer = StringFieldParser.class)
        private String firmwareVersion;
        @CommandField(name = "CSN", index = 6, maxLen = 32, serializer = StringFieldParser.class)
        private String csn;
        // PIN, track and pboc KSN, 10 bytes apart (GetDeviceInfo slices them out).
        @CommandField(name = "KSN", index = 7, maxLen = 64, serializer = ByteArrayFieldParser.class)
        private byte[] ksn;
        /**
         * The product and manufacturer identifiers are both fixed two-byte fields returned as raw
         * arrays, unlike the string VID in the extended reply.
         */
        @CommandField(name = "产品标识", index = 8, fixLen = 2, maxLen = 2, serializer = ByteArrayFieldParser.class)
        private byte[] productId;
        @CommandField(name = "厂商标识", index = 9, fixLen = 2, maxLen = 2, serializer = ByteArrayFieldParser.class)
        private byte[] manufacturerId;
        @CommandField(name = "客户序列号", index = 10, maxLen = 32, serializer = StringFieldParser.class)
        private String pSn;
        @CommandField(name = "BOOT版本", index = 11, maxLen = 32, serializer = StringFieldParser.class)
        private String bootVersion;

        public String getSN() {
            return sn;
        }

        public PersonalizationState getPersonalizationState() {
            // Indexes PersonalizationState by the received byte, so 0 gives the first constant. A
            // byte at or past the number of constants throws ArrayIndexOutOfBoundsException.
            return PersonalizationState.values()[personalizationState];
        }

        public String getAppVer() {
            return appVersion;
        }

        public byte[] getReserve() {
            return reserve;
        }

        public int getDeviceState() {
            // Returns both bytes as one int, and callers test the capability bits themselves.
            return deviceState;
        }

        public String getFirmwareVer() {
            return firmwareVersion;
        }

        public String getCSN() {
            return csn;
        }

        public byte[] getKSN() {
            // Returns all KSN bytes as received, up to 64, without splitting them.
            return ksn;
        }

        public byte[] getPIDNums() {
            return productId;
        }

        public byte[] getVID() {
            // Here getVID returns bytes, whereas the extended reply's getVID returns a String.
            return manufacturerId;
        }

        public String getCustomSN() {
            return pSn;
        }

        public String getBootLoaderVersion() {
            return bootVersion;
        }
    }
}
