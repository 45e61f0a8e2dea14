/*
 * Fetches extended device information with code 0xA2 0x02. The request has no fields, and the
 * reply reads thirteen fields in index order 0 to 12 and serves them through the DeviceInfo2
 * interface. The string and byte-array getters return stored values unchanged. The factory flag
 * comes from a nonzero test, the model from a bounded enum lookup, and eight support flags from
 * single bits of the capability byte, tested with the constants declared on the outer class.
 */
package com.newland.me.command.security;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtype.DeviceInfo2;
import com.newland.mtype.DeviceType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 获取设备信息（扩展）
 */
@CommandEntity(code = {(byte) 0xA2, 0x02}, responseClass = GetDeviceInfo2Request.DeviceInfo2Reply.class)
public class GetDeviceInfo2Request extends AbstractRequest {

    // Bits of the capability byte, one per peripheral.
    private static final int AUDIO = 0x01, BLUETOOTH = 0x02, USB = 0x04, MAG_CARD = 0x08, IC_CARD = 0x10,
            QUICK_PASS = 0x20, PRINT = 0x40, LCD = 0x80;

    /**
     * The reply is itself the device info it carries.
     */
    @ResponseEntity
    public static class DeviceInfo2Reply extends AbstractResponse implements DeviceInfo2 {
        @CommandField(name = "BOOT版本", index = 0, maxLen = 32, serializer = StringFieldParser.class)
        private String bootLoaderVersion;
        @CommandField(name = "设备序列号", index = 1, maxLen = 32, serializer = StringFieldParser.class)
        private String sn;
        /**
         * Stored as an int rather than a boolean, and isFactoryModel turns it into one.
         */
        @CommandField(name = "是否工厂模式", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int factoryModel;
        @CommandField(name = "固件版本", index = 3, maxLen = 32, serializer = StringFieldParser.class)
        private String firmwareVer;
        @CommandField(name = "UDID", index = 4, maxLen = 64, serializer = StringFieldParser.class)
        private String udid;
        @CommandField(name = "应用版本", index = 5, maxLen = 32, serializer = StringFieldParser.class)
        private String appVer;
        @CommandField(name = "CSN", index = 6, maxLen = 32, serializer = StringFieldParser.class)
        private String csn;
        @CommandField(name = "KSN", index = 7, maxLen = 64, serializer = StringFieldParser.class)
        private String ksn;
        // The position of the model in DeviceType.
        @CommandField(name = "产品型号", index = 8, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int pid;
        /**
         * The product identifier comes as a fixed two-byte array, kept raw next to the model
         * position in pid.
         */
        @CommandField(name = "产品标识", index = 9, fixLen = 2, maxLen = 2, serializer = ByteArrayFieldParser.class)
        private byte[] pidNums;
        @CommandField(name = "厂商标识", index = 10, maxLen = 32, serializer = StringFieldParser.class)
        private String vid;
        @CommandField(name = "客户序列号", index = 11, maxLen = 32, serializer = StringFieldParser.class)
        private String customSN;
        /**
         * The one-byte capability mask, which each of the eight isSupport methods tests with one
         * bit.
         */
        @CommandField(name = "外设能力", index = 12, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int capability;

        public DeviceInfo2 getDeviceInfo() {
            // No copy is made, so the returned info shares every field with this reply.
            return this;
        }

        public String getBootLoaderVersion() {
            return bootLoaderVersion;
        }

        public String getSN() {
            return sn;
        }

        public boolean isFactoryModel() {
            // Any nonzero byte counts as factory mode, so 2 gives true and 0 gives false.
            return factoryModel != 0;
        }

        public String getFirmwareVer() {
            return firmwareVer;
        }

        public String getUdid() {
            return udid;
        }

        public String getAppVer() {
            return appVer;
        }

        public String getCSN() {
            return csn;
        }

        public String getKSN() {
            return ksn;
        }

        public DeviceType getPID() {
            // Indexes DeviceType by pid only when pid is below the number of constants. A pid
            // equal to that count returns UNKNOWN instead of throwing.
            return pid < DeviceType.values().length ? DeviceType.values()[pid] : DeviceType.UNKNOWN;
        }

        public byte[] getPIDNums() {
            // Returns the two raw bytes as stored, without copying.
            return pidNums;
        }

        public String getVID() {
            return vid;
        }

        public String getCustomSN() {
            return customSN;
        }

        public boolean isSupportAudio() {
            // Each support test masks one bit. With capability 0x41, 0x41 & 0x01 is 1, so audio is
            // true, and 0x41 & 0x40 is 0x40, so print is true, while the other six tests give
            // false.
            return (capability & AUDIO) != 0;
        }

        public boolean isSupportBlueTooth() {
            return (capability & BLUETOOTH) != 0;
        }

        public boolean isSupportUSB() {
            return (capability & USB) != 0;
        }

        public boolean isSupportMagCard() {
            return (capability & MAG_CARD) != 0;
        }

        public boolean isSupportICCard() {
            return (capability & IC_CARD) != 0;
        }

        public boolean isSupportQuickPass() {
            return (capability & QUICK_PASS) != 0;
        }

        public boolean isSupportPrint() {
            return (capability & PRINT) != 0;
        }

        public boolean isSupportLCD() {
            return (capability & LCD) != 0;
        }
    }
}
