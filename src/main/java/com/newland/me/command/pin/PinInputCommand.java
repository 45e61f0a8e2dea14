/*
 * Starts a simple PIN entry by sending a one-byte maximum length and a one-byte timeout. The
 * device answers with the key that ended entry, the PIN length, the encrypted PIN block and a KSN,
 * and the end key is mapped back to an enum by position.
 */
package com.newland.me.command.pin;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.ByteFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.pin.PinInputRespKey;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 密码输入：最大密码长度与超时秒数，返回结束按键、密码长度、密码密文与KSN。
 * <p>
 * The key goes as the position of the constant in PinInputRespKey.
 */
@CommandEntity(code = {(byte) 0xA1, 0x03}, responseClass = PinInputCommand.Response.class)
public class PinInputCommand extends AbstractRequest {
    @CommandField(name = "最大密码长度", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int maxPinLen;
    // This field uses ByteFieldParser rather than IntFieldParser, so it has to hold a Byte. A Java
    // byte is signed, so (byte) 200 is stored as -56 but still goes out as the bit pattern 0xC8.
    @CommandField(name = "超时时间", index = 1, fixLen = 1, maxLen = 1, serializer = ByteFieldParser.class)
    private byte timeout;

    // The timeout is taken as a byte to suit its parser. Both values are stored unchanged, with no
    // range check.
    public PinInputCommand(int maxPinLen, byte timeout) {
        this.maxPinLen = maxPinLen;
        this.timeout = timeout;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        /**
         * This is the position of the end key in PinInputRespKey, not a key code.
         */
        @CommandField(name = "结束按键", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int respKey;
        @CommandField(name = "密码长度", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int pinLength;
        @CommandField(name = "密码密文", index = 2, maxLen = 16, serializer = ByteArrayFieldParser.class)
        private byte[] encryptedPin;
        @CommandField(name = "KSN", index = 3, maxLen = 16, serializer = ByteArrayFieldParser.class)
        private byte[] ksn;

        public PinInputRespKey getRespKey() {
            // This is an ordinal lookup over PinInputRespKey. A byte at or past the number of
            // constants throws ArrayIndexOutOfBoundsException.
            return PinInputRespKey.values()[respKey];
        }

        public int getPinLength() {
            // Returns the count the device reports, which is separate from the length of the
            // encrypted block.
            return pinLength;
        }

        public byte[] getEncryptedPin() {
            return encryptedPin;
        }

        public byte[] getKsn() {
            // Returns the parsed KSN array itself. An empty field yields whatever the parser was
            // given, with no null substitution.
            return ksn;
        }
    }
}
