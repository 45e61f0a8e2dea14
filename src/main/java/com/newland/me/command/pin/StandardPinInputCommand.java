/*
 * Runs a cancellable PIN entry. The constructors turn a working key, two enums, an account number,
 * a keyboard id, input properties, a random-layout flag, a hint and a timeout into nine fields in
 * index order. Because the class extends SingleCloseable, newDelegate supplies the ResetCommand it
 * pairs with. Notification marks interim messages apart from the final Response, which holds a
 * return code, PIN length, encrypted block and KSN.
 */
package com.newland.me.command.pin;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.me.command.ResetCommand;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.connection.SingleCloseable;
import com.newland.mtypex.protocol.Command;

/**
 * 标准密码输入：用指定的PIN工作密钥加密账号相关的PIN块，可取消。
 * <p>
 * Enums go as the position of their constant. Closing the command sends the reset that stops the
 * entry; a user cancel comes back as return code 0x06.
 */
@CommandEntity(code = {(byte) 0xA1, 0x04}, responseClass = StandardPinInputCommand.Response.class)
public class StandardPinInputCommand extends SingleCloseable {
    @CommandField(name = "工作密钥索引", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int workingKeyIndex;
    @CommandField(name = "密码管理方式", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int pinManageType;
    @CommandField(name = "账号输入方式", index = 2, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int accountInputType;
    // The account number is sent as GBK text, and it is neither validated nor trimmed here.
    @CommandField(name = "账号", index = 3, maxLen = 32, serializer = StringFieldParser.class)
    private String accountNo;
    @CommandField(name = "密码键盘标识", index = 4, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int keyboardId;
    @CommandField(name = "输入属性", index = 5, maxLen = 32, serializer = ByteArrayFieldParser.class)
    private byte[] pinInputProperties;
    @CommandField(name = "数字随机排列", index = 6, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int numberRandom;
    // This field is filled from the pinHint constructor argument.
    @CommandField(name = "提示信息", index = 7, maxLen = 64, serializer = StringFieldParser.class)
    private String controlWord;
    // Unlike PinInputCommand, the timeout here goes through IntFieldParser from an int.
    @CommandField(name = "超时时间", index = 8, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int timeout;

    // The short form sends keyboardId 0 and passes every other argument to the full constructor
    // unchanged.
    public StandardPinInputCommand(WorkingKey workingKey, PinManageType pinManageType, AccountInputType accountInputType,
                                   String accountNo, byte[] pinInputProperties, boolean numberRandom, String pinHint, int timeout) {
        this(workingKey, pinManageType, accountInputType, accountNo, 0, pinInputProperties, numberRandom, pinHint, timeout);
    }

    public StandardPinInputCommand(WorkingKey workingKey, PinManageType pinManageType, AccountInputType accountInputType,
                                   String accountNo, int keyboardId, byte[] pinInputProperties, boolean numberRandom,
                                   String pinHint, int timeout) {
        // Only the index is taken from the WorkingKey, at construction time.
        this.workingKeyIndex = workingKey.getIndex();
        // Both enums are sent as ordinals, which ties their bytes to declaration order.
        this.pinManageType = pinManageType.ordinal();
        this.accountInputType = accountInputType.ordinal();
        this.accountNo = accountNo;
        this.keyboardId = keyboardId;
        // The array is kept by reference and sent without copying. Null sends an empty field.
        this.pinInputProperties = pinInputProperties;
        // The boolean becomes 1 or 0 for the one-byte flag.
        this.numberRandom = numberRandom ? 1 : 0;
        // A null hint sends an empty text field through StringFieldParser.
        this.controlWord = pinHint;
        this.timeout = timeout;
    }

    @Override
    public Command newDelegate() {
        // Returns a new ResetCommand instance each time it is called, rather than a shared one.
        return new ResetCommand();
    }

    /**
     * Progress the device reports while the PIN is typed. It is not a final answer: the blocking
     * entry ignores it.
     */
    @ResponseEntity
    public static class Notification extends AbstractResponse {
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        @CommandField(name = "返回码", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int returnCode;
        @CommandField(name = "密码长度", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int pinLength;
        @CommandField(name = "密码密文", index = 2, maxLen = 16, serializer = ByteArrayFieldParser.class)
        private byte[] encryptedPin;
        @CommandField(name = "KSN", index = 3, maxLen = 16, serializer = ByteArrayFieldParser.class)
        private byte[] ksn;

        public int getReturnCode() {
            // Returns a plain int with no enum mapping, unlike the end key in PinInputCommand.
            return returnCode;
        }

        public int getPinLength() {
            return pinLength;
        }

        public byte[] getEncryptedPin() {
            // Returns the parsed block itself, not a copy.
            return encryptedPin;
        }

        public byte[] getKsn() {
            return ksn;
        }
    }
}
