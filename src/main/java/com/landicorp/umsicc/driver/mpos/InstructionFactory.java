/*
 * Builds the command frames sent to an external device that reads magnetic, IC and RF cards, loads
 * keys and parameters, stores records and prints. Each public method fills a fresh
 * InstructionBuilder with a header byte, command, subcommand, parameter, data and tail byte, then
 * returns what build() produces. The data is one of three kinds: a raw byte array from the caller,
 * a fixed-layout array packed here, or a list of TlvItem objects turned into bytes by
 * TlvEncoder.encode. The only shared state is the lazily created singleton; the build methods keep
 * nothing between calls. This class neither sends the frames nor imposes any order on them.
 */
package com.landicorp.umsicc.driver.mpos;

import android.util.Log;

import com.chinaums.umsicc.api.ReaderEmvL1.RequestCardType;
import com.chinaums.umsicc.api.param.AidParam;
import com.chinaums.umsicc.api.param.PukParam;
import com.chinaums.umsicc.api.param.TermParam;
import com.chinaums.umsicc.api.param.print.MPosPrintLine;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;
import com.chinaums.umsicc.api.param.print.pix.ChineseFontPix;
import com.chinaums.umsicc.api.param.print.pix.EnglishFontPix;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.ByteValues;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 指令工厂<br>
 * <br>
 * 单例模式
 */
public class InstructionFactory {

    /**
     * Android log tag for the Log.e, Log.d and Log.w calls in this class, such as the encoding
     * failure in buildShowText and the font warnings in setPrintFormat.
     */
    private static final String TAG = "InstructionFactory";

    /**
     * Created on the first getInstance call and never replaced. No other field exists, and every
     * builder creates its own InstructionBuilder, so one shared instance can serve all callers
     * without frame fields leaking from one call into the next.
     */
    private static InstructionFactory instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private InstructionFactory() {
    }

    /**
     * The method is synchronized on the class. Without the lock, two threads making the first call
     * at once could both see null and each create an instance.
     */
    public synchronized static InstructionFactory getInstance() {
        if (null == instance) {
            instance = new InstructionFactory();
        }
        return instance;
    }

    /**
     * @param uTxnType   交易类型
     * @param txnNo      交易号（12字节）
     * @param pan        卡号
     * @param amtTrans   金额
     * @return
     */
    public Instruction buildTransactionInit(int uTxnType, String txnNo, String pan, int amtTrans) {
        // uTxnType supplies the first two bytes of the 26-byte payload. Only the first two bytes
        // of the array returned by toTwoByteArray are copied, so that array must hold at least
        // two.
        byte[] uTxnTypeBytes = ByteUtils.toTwoByteArray(uTxnType);

        // getBytes uses the platform default charset, and only the first 12 bytes are copied. A
        // txnNo that encodes to fewer than 12 bytes makes the later arraycopy throw
        // IndexOutOfBoundsException, and a null txnNo throws NullPointerException here.
        byte[] txnNoBytes = txnNo.getBytes();

        // Exactly six bytes of the converted pan are copied into offsets 14 to 19. A conversion
        // shorter than six bytes throws at the copy, and any bytes after the sixth are dropped.
        byte[] panBytes = ByteUtils.toByteArray(pan);

        // Negative amounts are clamped, so -50 is sent exactly as 0 is. Zero and positive amounts
        // pass through unchanged.
        if (amtTrans <= 0) {
            amtTrans = 0;
        }
        // Only the first six bytes of the BCD amount are used. They fill offsets 20 to 25, the
        // tail of the payload.
        byte[] amtTransBytes = ByteUtils.toBCDAmountBytes(amtTrans);

        // 2 bytes type, 12 bytes txn no, 6 bytes pan, 6 bytes amount
        byte[] data = new byte[26];
        // The four copies write offsets 0–1, 2–13, 14–19 and 20–25. These ranges do not overlap
        // and together cover all 26 bytes, so no byte keeps its initial zero.
        System.arraycopy(uTxnTypeBytes, 0, data, 0, 2);
        System.arraycopy(txnNoBytes, 0, data, 2, 12);
        System.arraycopy(panBytes, 0, data, 14, 6);
        System.arraycopy(amtTransBytes, 0, data, 20, 6);

        // Builders that take a payload follow this same pattern: assemble the data first, then set
        // the frame fields on a new builder, then call build.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0xF0);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x00);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildSetTerminalData(String str) {
        // The string passes through ByteUtils.toByteArray and is sent as the whole payload, with
        // no length prefix or TLV wrapping added here.
        byte[] byteArr = ByteUtils.toByteArray(str);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0xF0);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 0x01);
        builder.setData(byteArr);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildQueryStatus() {
        // Takes no payload and passes null as the data. The other no-argument builders in this
        // class do the same.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0xF0);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildCancel() {
        // Shares command 0xF0 with the status query and the timeout builders. Only the subcommand
        // 0x03 sets this frame apart from them.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0xF0);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * @param min 超时时间
     */
    public Instruction buildSetTimeout(int min) {
        // min supplies the whole payload: however many bytes toTwoByteArray returns are sent.
        byte[] data = ByteUtils.toTwoByteArray(min);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0xF0);
        builder.setSubCommand((byte) 0x04);
        builder.setParameter((byte) 0x00);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildResetTerminal() {
        // Uses command 0x00 with subcommand 0x00 and no data. Abort, message, poll, close,
        // terminal configuration and parameter reads reuse command 0x00 with other subcommands.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x00);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildAbort() {
        // Has the same command and subcommand as buildMessage. The two differ only in parameter
        // 0x00 here against 0x01 there, and in buildMessage carrying text.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x00);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildMessage(String message) {
        // A null message throws NullPointerException at getBytes before any frame is built.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x00);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) 0x01);
        // getBytes() uses the platform default charset, which is UTF-8 on Android. buildShowText
        // and buildDisplayText encode with GBK instead.
        builder.setData(message.getBytes());
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildPoll() {
        // Uses subcommand 0x01 under command 0x00 and carries no data.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x00);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildCardCommand(byte[] apdu) {
        // The APDU is sent as given. Command, subcommand and parameter here are the same three
        // bytes buildAidLoad sends; only the payload differs.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x00);
        builder.setData(apdu);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildCardCommandWithData(byte[] apdu) {
        // Sends the same command, subcommand and parameter as buildPukLoad. The caller's apdu
        // bytes go out unchanged.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) 0x00);
        builder.setData(apdu);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 公钥下装
     */
    public Instruction buildPukLoad(PukParam pukParam) {
        // Reads the "PukContent" entry of the map from getPukParam and casts it to String. A value
        // that is not a String throws ClassCastException, and the converted bytes become the whole
        // payload.
        byte[] PukContent = ByteUtils.toByteArray((String) pukParam.getPukParam().get("PukContent"));
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x02);
        // The literal 00 is an octal zero, so the parameter byte is 0x00, the same as 0x00
        // elsewhere.
        builder.setParameter((byte) 00);
        builder.setData(PukContent);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetPukParam(byte[] rid, int index) {
        // The payload is six bytes: the first five bytes of rid, then one index byte.
        byte[] ridAndIndex = new byte[6];

        // rid must have at least 5 bytes, and only the first 5 are sent.
        System.arraycopy(rid, 0, ridAndIndex, 0, 5);
        // index keeps only its low 8 bits, so 256 is sent as 0x00 and 300 as 0x2C.
        ridAndIndex[5] = (byte) index;

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) 0x00);
        builder.setData(ridAndIndex);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * @param flag 写入 FF57 的标志字节
     */
    public Instruction buildClearPukParam(int flag) {
        // The list holds only the FF57 item, so the payload is one TLV whose one-byte value is the
        // low eight bits of flag. For example, a flag of 257 is sent as 0x01.
        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        TlvItem tlvIsDetIc = new TlvItem("FF57", new byte[]{(byte) flag});
        if (tlvIsDetIc != null) {
            data.add(tlvIsDetIc);
        }

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x04);
        builder.setParameter((byte) 0x00);
        // TlvEncoder.encode turns the item list into the data bytes, taking the items in list
        // order.
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildCardExchange(byte[] data) {
        // The caller's bytes are sent unchanged, under subcommand 0x05 of command 0x81.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x05);
        builder.setParameter((byte) 0x00);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetDolData(byte[] data) {
        // The caller's data goes out raw. The companion buildSetDol builds its own FF55 and FF56
        // items for the same subcommand.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x07);
        builder.setParameter((byte) 0x01);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildCardFinish() {
        // Parameter 0x01 with no data; no other builder here sends subcommand 0x08 under 0x81.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x08);
        builder.setParameter((byte) 0x01);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetTermInfo() {
        // This builder, buildGetSerial and buildGetStatus share command 0x04 and subcommand 0x00,
        // and none of them carries data. Only the parameter byte tells them apart: 0x02, 0x03 or
        // 0x04.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x04);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x02);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetSerial() {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x04);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x03);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetStatus() {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x04);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x04);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 显示文本
     */
    public Instruction buildShowText(int row, int col, String text) {
        // Row and column keep only their low eight bits. For example, a row of 300 is sent as 0x2C
        // and a row of -1 as 0xFF.
        byte bRow = (byte) row;
        byte bCol = (byte) col;

        byte[] bText;
        // A null text throws NullPointerException, which this catch does not handle. If GBK is not
        // available, the error is logged and empty text is sent, leaving a two-byte payload of
        // only row and column.
        try {
            bText = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "text is not GBK encoded", e);
            bText = new byte[0];
        }

        // The payload is row, column, then the GBK text. For example, "AB" encodes as one byte per
        // character, giving the four bytes row, col, 0x41 and 0x42.
        byte[] data = new byte[bText.length + 2];
        data[0] = bRow;
        data[1] = bCol;
        System.arraycopy(bText, 0, data, 2, bText.length);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        // buildDisplayText sends the same command, subcommand and parameter, but wraps position,
        // text, colour and font in TLV items instead of this raw layout.
        builder.setCommand((byte) 0x05);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x00);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildSetSlot(int slot) {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0A);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x00);
        byte[] data = new byte[2];
        // Division and remainder split slot into a high and a low byte. For example, 300 gives
        // 0x01 and 0x2C. Java truncates toward zero, so -1 gives 0 and -1, which are sent as 0x00
        // and 0xFF. Values above 65535 lose their upper bits in the first cast.
        data[0] = (byte) (slot / 256);
        data[1] = (byte) (slot % 256);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildClose() {
        // Subcommand 0x04 under command 0x00, with no data.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x00);
        builder.setSubCommand((byte) 0x04);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildEncryptData(byte[] data) {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        // The command 0x8A group covers data encryption, decryption, MAC, verification, key
        // records, block operations, key queries, PIN requests and key loading.
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 0x01);
        // The payload is two prefix bytes, 0x01 and 0x00, followed by data. A null data throws
        // NullPointerException at data.length.
        byte[] allData = new byte[data.length + 2];
        // i is the write cursor. After the two prefix writes it is 2, which is where the data copy
        // starts.
        int i = 0;
        allData[i++] = (byte) 0x01;
        allData[i++] = (byte) 0x00;
        System.arraycopy(data, 0, allData, i, data.length);
        builder.setData(allData);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildDecryptData(byte[] data) {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        // Parameter 0x03 with a second prefix byte of 0x01. The encrypt and MAC builders both use
        // 0x00 for that byte.
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 0x03);
        byte[] allData = new byte[data.length + 2];
        int i = 0;
        allData[i++] = (byte) 0x01;
        allData[i++] = (byte) 0x01;
        System.arraycopy(data, 0, allData, i, data.length);
        builder.setData(allData);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildMacData(byte[] data) {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        // Uses the same layout as buildEncryptData, two prefix bytes 0x01 and 0x00 and then the
        // data, under parameter 0x02.
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 0x02);
        byte[] allData = new byte[data.length + 2];
        int i = 0;
        allData[i++] = (byte) 0x01;
        allData[i++] = (byte) 0x00;
        System.arraycopy(data, 0, allData, i, data.length);
        builder.setData(allData);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildVerifyData(byte[] data) {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        // Command, subcommand and parameter match buildDecryptData exactly. The two payloads
        // differ only in the second prefix byte, which is 0x00 here.
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 0x03);
        byte[] allData = new byte[data.length + 2];
        int i = 0;
        allData[i++] = (byte) 0x01;
        allData[i++] = (byte) 0x00;
        System.arraycopy(data, 0, allData, i, data.length);
        builder.setData(allData);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildWriteKeyRecord(int key, byte[] encodedKey, String keyName) {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) 0x00);
        // The payload is nine fixed bytes plus the name. Charset.forName throws the unchecked
        // UnsupportedCharsetException if GBK is missing, and that happens before the try block is
        // reached.
        byte[] allData = new byte[9 + keyName.getBytes(Charset.forName("GBK")).length];
        // The key number fills bytes 0 and 1 as high and low byte. For example, 513 gives 0x02 and
        // 0x01.
        allData[0] = (byte) (key / 256);
        allData[1] = (byte) (key % 256);
        // Exactly six bytes of encodedKey fill bytes 2 to 7, so the array must hold at least six.
        // Extra bytes are ignored.
        System.arraycopy(encodedKey, 0, allData, 2, 6);
        try {
            byte[] name = keyName.getBytes("GBK");
            // The length byte keeps only the low eight bits. A 260-byte name is announced as 4,
            // while all 260 bytes are still copied from byte 9 onward.
            allData[8] = (byte) (name.length & 0xFF);
            System.arraycopy(name, 0, allData, 9, name.length);
        } catch (Exception e) {
            allData[9] = (byte) 0;
        }
        builder.setData(allData);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildEncryptBlock(byte[] data) {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) 0x00);
        // The payload is one leading zero byte followed by the caller's data. A null data throws
        // NullPointerException here.
        byte[] allData = new byte[1 + data.length];
        allData[0] = 0;
        System.arraycopy(data, 0, allData, 1, data.length);
        builder.setData(allData);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildKeyQuery() {
        // Parameter 0x01 with no data, under subcommand 0x04. buildTransmitBlock also uses
        // subcommand 0x04, with parameter 0x00 or 0x01 and a nine-byte payload.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x04);
        builder.setParameter((byte) 0x01);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildFileWrite(byte[] data) {
        // Subcommands 0x10, 0x11 and 0x12 under command 0x81 form the file group.
        // buildTransactionData, buildFinalSelectAid and buildPbocTransactionData reuse the same
        // three subcommands.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x10);
        builder.setParameter((byte) 0x00);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildFileRead(byte[] data) {
        // With parameter 0x00, this frame has the same command, subcommand and parameter as
        // buildFinalSelectAid. Only the payload differs.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x11);
        builder.setParameter((byte) 0x00);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildFileCheck(byte[] data) {
        // Shares command, subcommand and parameter with buildPbocTransactionData. The caller's
        // data is sent unchanged.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x12);
        builder.setParameter((byte) 0x00);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction powerOnIcCard() {
        // Command 0x8B groups the IC card steps: power on 0x00, power down 0x01, APDU 0x02, slot
        // status 0x03 and PIN data 0x04.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8B);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction powerDownIcCard() {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8B);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildSendApdu(byte[] data) {
        // The APDU bytes are sent unchanged, with no wrapping added here.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8B);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) 0x00);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetIcCardSlotStatus() {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8B);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildPinData(byte[] data) {
        // The caller's bytes become the payload as given.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8B);
        builder.setSubCommand((byte) 0x04);
        builder.setParameter((byte) 0x00);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetTimeout() {
        // The command, subcommand and parameter are those of buildSetTimeout. The payload is fixed
        // at the two bytes 0x00 and 0x0A; the first is zero because Java initialises new arrays.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0xF0);
        builder.setSubCommand((byte) 0x04);
        builder.setParameter((byte) 0x00);
        byte[] data = new byte[2];
        data[1] = 0x0A;
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 终端参数配置
     *
     * @param termerConfigParam
     * @return
     */
    public Instruction buildTermConfig(int type, TermParam termerConfigParam) {
        // Each optional field becomes one TLV item. String fields are left out when null, and int
        // fields when negative, so a caller can pass -1 to omit a number. The list is then
        // encoded, and type becomes the parameter byte.
        InstructionBuilder builder = new InstructionBuilder();

        // DF01
        String contactNo = termerConfigParam.getContactNo();
        TlvItem contor = null;
        if (contactNo != null) {
            // Most string fields go through ByteUtils.getBytes. Only the DF0B TPDU uses
            // ByteUtils.toByteArray, so the two kinds of field are converted differently.
            byte[] arrayContactNo = ByteUtils.getBytes(contactNo);
            contor = new TlvItem("DF01", arrayContactNo);
        }

        // DF02
        String terminalNo = termerConfigParam.getTerminalNo();
        TlvItem terminaNo = null;
        if (terminalNo != null) {
            byte[] arrayStrTerminalNo = ByteUtils.getBytes(terminalNo);
            terminaNo = new TlvItem("DF02", arrayStrTerminalNo);
        }

        // DF03
        String bussinessName = termerConfigParam.getBussinessName();
        TlvItem bssinessname = null;
        if (bussinessName != null) {
            byte[] arrayBussinessName = ByteUtils.getBytes(bussinessName);
            bssinessname = new TlvItem("DF03", arrayBussinessName);
        }

        // DF04
        String batchNo = termerConfigParam.getBatchNo();
        TlvItem termerConfBatchNo = null;
        if (batchNo != null) {
            byte[] arrayBatchNo = ByteUtils.getBytes(batchNo);
            termerConfBatchNo = new TlvItem("DF04", arrayBatchNo);
        }

        // DF05
        String serialNo = termerConfigParam.getSerialNo();
        TlvItem termSerialNo = null;
        if (serialNo != null) {
            byte[] arraySerialNo = ByteUtils.getBytes(serialNo);
            termSerialNo = new TlvItem("DF05", arraySerialNo);
        }

        // DF06
        int mkeyId = termerConfigParam.getMasterKeyId();
        TlvItem termerMkeyId = null;
        // Zero counts as present, because the test is >= 0. The key id keeps its low eight bits,
        // so 300 is sent as 0x2C.
        if (mkeyId >= 0) {
            byte[] arrayMKeyId = new byte[1];
            arrayMKeyId[0] = (byte) (mkeyId);
            termerMkeyId = new TlvItem("DF06", arrayMKeyId);
        }

        // DF07
        String ip = termerConfigParam.getIp();
        TlvItem termIp = null;
        if (ip != null) {
            byte[] arrayIp = ByteUtils.getBytes(ip);
            termIp = new TlvItem("DF07", arrayIp);
        }

        // DF08
        int port = termerConfigParam.getPort();
        TlvItem termPort = null;
        if (port >= 0) {
            // The port is sent as the array toFourByteArray returns. DF09, DF0A, DF12, DF14 and
            // DF1E use the same conversion.
            byte[] arrayPort = ByteUtils.toFourByteArray(port);
            termPort = new TlvItem("DF08", arrayPort);
        }

        // DF09
        int maxTranNum = termerConfigParam.getMaxTranNum();
        TlvItem termMaxTranNum = null;
        if (maxTranNum >= 0) {
            byte[] arrayMaxTranNum = ByteUtils.toFourByteArray(maxTranNum);
            termMaxTranNum = new TlvItem("DF09", arrayMaxTranNum);
        }

        // DF0A
        int returnsLimits = termerConfigParam.getReturnsLimits();
        TlvItem termReturnsLimits = null;
        if (returnsLimits >= 0) {
            byte[] arrayReturnsLimits = ByteUtils.toFourByteArray(returnsLimits);
            termReturnsLimits = new TlvItem("DF0A", arrayReturnsLimits);
        }

        // The list is built only here, so these adds, not the earlier reads, set the encoded
        // order. That order runs DF01 to DF0A, then DF0B, DF11 to DF14, DF1E, and finally DF0C,
        // DF0E, DF0F and DF10.
        ArrayList<TlvItem> dataTLV = new ArrayList<TlvItem>();
        if (contor != null) {
            dataTLV.add(contor);
        }
        if (terminaNo != null) {
            dataTLV.add(terminaNo);
        }
        if (bssinessname != null) {
            dataTLV.add(bssinessname);
        }
        if (termerConfBatchNo != null) {
            dataTLV.add(termerConfBatchNo);
        }
        if (termSerialNo != null) {
            dataTLV.add(termSerialNo);
        }
        if (termerMkeyId != null) {
            dataTLV.add(termerMkeyId);
        }
        if (termIp != null) {
            dataTLV.add(termIp);
        }
        if (termPort != null) {
            dataTLV.add(termPort);
        }
        if (termMaxTranNum != null) {
            dataTLV.add(termMaxTranNum);
        }
        if (termReturnsLimits != null) {
            dataTLV.add(termReturnsLimits);
        }

        String strTpdu = termerConfigParam.getTpdu();
        // The TPDU item is added straight to the list as soon as it is built, so it lands after
        // DF0A and before the DF11 item.
        if (strTpdu != null) {
            byte[] arrayTpdu = ByteUtils.toByteArray(strTpdu);
            TlvItem tpdu = new TlvItem("DF0B", arrayTpdu);
            dataTLV.add(tpdu);
        }

        // DF11
        String tmsIp = termerConfigParam.getTmsIp();
        TlvItem tmsTlvIp = null;
        if (tmsIp != null) {
            byte[] arrayTmsIp = ByteUtils.getBytes(tmsIp);
            tmsTlvIp = new TlvItem("DF11", arrayTmsIp);
            if (tmsTlvIp != null) {
                dataTLV.add(tmsTlvIp);
            }
        }

        // DF12
        int tmsRrt = termerConfigParam.getTmsPort();
        TlvItem tmsTlvPrt = null;
        if (tmsRrt >= 0) {
            byte[] arrayTmsRrt = ByteUtils.toFourByteArray(tmsRrt);
            tmsTlvPrt = new TlvItem("DF12", arrayTmsRrt);
            if (tmsTlvPrt != null) {
                dataTLV.add(tmsTlvPrt);
            }
        }

        // DF13
        String strLbsIp = termerConfigParam.getLbsIp();
        TlvItem lbsTlvIp = null;
        if (strLbsIp != null) {
            byte[] arrayLbsIp = ByteUtils.getBytes(strLbsIp);
            lbsTlvIp = new TlvItem("DF13", arrayLbsIp);
            if (lbsTlvIp != null) {
                dataTLV.add(lbsTlvIp);
            }
        }

        // DF14
        int nLbsPort = termerConfigParam.getLbsPort();
        TlvItem lbsTlvPort = null;
        if (nLbsPort >= 0) {
            byte[] arrayLbsPort = ByteUtils.toFourByteArray(nLbsPort);
            lbsTlvPort = new TlvItem("DF14", arrayLbsPort);
            if (lbsTlvPort != null) {
                dataTLV.add(lbsTlvPort);
            }
        }

        // DF1E
        int printPageNum = termerConfigParam.getPrintPageNum();
        TlvItem printTlvPageNum = null;
        if (printPageNum >= 0) {
            byte[] arrayPrintPageNum = ByteUtils.toFourByteArray(printPageNum);
            printTlvPageNum = new TlvItem("DF1E", arrayPrintPageNum);
            if (printTlvPageNum != null) {
                dataTLV.add(printTlvPageNum);
            }
        }

        // DF0C
        int sendScriptFlag = termerConfigParam.getSendScript();
        // The last four tags each carry one byte and are added through addByteTag, which applies
        // the same "negative means omit" rule.
        addByteTag(dataTLV, "DF0C", sendScriptFlag);

        // DF0E
        int publicKeyId = termerConfigParam.getPublicKeyId();
        addByteTag(dataTLV, "DF0E", publicKeyId);

        // DF0F
        int icParamType = termerConfigParam.getIcParam();
        addByteTag(dataTLV, "DF0F", icParamType);

        // DF10
        int tmsKeyId = termerConfigParam.getTmsKeyId();
        addByteTag(dataTLV, "DF10", tmsKeyId);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x00);
        builder.setSubCommand((byte) 0x05);
        // The type keeps only its low eight bits as the parameter byte. buildGetTermParam sends a
        // type byte in the same way, under subcommand 0x07.
        builder.setParameter((byte) type);
        builder.setData(TlvEncoder.encode(dataTLV));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    private void addByteTag(ArrayList<TlvItem> list, String tag, int tagValue) {
        // Appends one single-byte TLV item when tagValue is zero or more, and otherwise leaves the
        // list unchanged. For example, 1 gives {0x01}, 256 gives {0x00} and -1 adds nothing.
        if (tagValue >= 0) {
            byte[] value = new byte[1];
            value[0] = (byte) (tagValue);
            TlvItem tlvValue = new TlvItem(tag, value);
            list.add(tlvValue);
        }
    }

    /**
     * 获取终端配置参数
     */
    public Instruction buildGetTermParam(int type) {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x00);
        builder.setSubCommand((byte) 0x07);
        // The type keeps its low eight bits as the parameter. No data is sent.
        builder.setParameter((byte) type);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    /**
     * 寻卡
     */
    public Instruction buildSearchCard(int timeout, int amount, int termType, boolean
            noPoll, RequestCardType requestCardType) {

        // The payload is four TLV items in a fixed order: FF06 for the timeout, FF04 for the
        // amount, FF44 for the terminal type and FF60 for the card types. noPoll selects the
        // parameter byte.
        InstructionBuilder builder = new InstructionBuilder();
        byte[] byteTimeout = ByteUtils.toTwoByteArray(timeout);
        TlvItem timeOut = new TlvItem("FF06", byteTimeout);

        // Negative amounts are clamped to zero before BCD encoding, so -1 and 0 produce the same
        // FF04 value.
        if (amount <= 0) {
            amount = 0;
        }
        byte[] byteAmount = ByteUtils.toBCDAmountBytes(amount);
        TlvItem tlvAmount = new TlvItem("FF04", byteAmount);

        byte[] byteTermType = new byte[1];
        // termType keeps only its low eight bits as the single FF44 byte.
        byteTermType[0] = (byte) termType;
        TlvItem tlvTermType = new TlvItem("FF44", byteTermType);

        byte[] byteRequestCardType = new byte[1];
        // The byte starts at 0x03, so an enum constant the switch does not list is logged and
        // still sent as 0x03. A null requestCardType throws NullPointerException at the switch.
        byteRequestCardType[0] = 0x03;
        switch (requestCardType) {
            case MAGNETIC_CARD:
                byteRequestCardType[0] = 0x01;
                break;
            case IC_CARD:
                byteRequestCardType[0] = 0x02;
                break;
            case MAGNETIC_IC_CARD:
                byteRequestCardType[0] = 0x03;
                break;
            case RF_CARD:
                byteRequestCardType[0] = 0x04;
                break;
            case MAGNETIC_IC_RF_CARD:
                // The combined requests equal the bitwise OR of the single ones: 0x01 | 0x02 is
                // 0x03, and 0x01 | 0x02 | 0x04 is 0x07.
                byteRequestCardType[0] = 0x07;
                break;
            default:
                Log.e(TAG, "Error type : " + requestCardType);
        }

        TlvItem tlvRequestCardType = new TlvItem("FF60", byteRequestCardType);
        byte[] sData = null;
        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(timeOut);
        data.add(tlvAmount);
        data.add(tlvTermType);
        data.add(tlvRequestCardType);
        sData = TlvEncoder.encode(data);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x01);
        builder.setSubCommand((byte) 0x01);
        // true gives parameter 0x01 and false gives 0x00. No other part of the frame depends on
        // noPoll.
        if (noPoll == true) {
            builder.setParameter((byte) 0x01);
        } else {
            builder.setParameter((byte) 0x00);
        }
        builder.setData(sData);
        builder.setTail((byte) 0x00);

        return builder.build();
    }


    /**
     * 寻卡
     */
    public Instruction buildPollCard(int timeout, int amount, int termType, RequestCardType requestCardType) {

        // Builds the same four-item payload as buildSearchCard, in the same order. The frame
        // differs only in subcommand 0x03 and a parameter that is always 0x00.
        InstructionBuilder builder = new InstructionBuilder();
        byte[] byteTimeout = ByteUtils.toTwoByteArray(timeout);
        TlvItem timeOut = new TlvItem("FF06", byteTimeout);

        if (amount <= 0) {
            amount = 0;
        }
        byte[] byteAmount = ByteUtils.toBCDAmountBytes(amount);
        TlvItem tlvAmount = new TlvItem("FF04", byteAmount);

        byte[] byteTermType = new byte[1];
        byteTermType[0] = (byte) termType;
        TlvItem tlvTermType = new TlvItem("FF44", byteTermType);

        byte[] byteRequestCardType = new byte[1];
        byteRequestCardType[0] = 0x03;
        switch (requestCardType) {
            case MAGNETIC_CARD:
                byteRequestCardType[0] = 0x01;
                break;
            case IC_CARD:
                byteRequestCardType[0] = 0x02;
                break;
            case MAGNETIC_IC_CARD:
                byteRequestCardType[0] = 0x03;
                break;
            case RF_CARD:
                byteRequestCardType[0] = 0x04;
                break;
            case MAGNETIC_IC_RF_CARD:
                byteRequestCardType[0] = 0x07;
                break;
            default:
                Log.e(TAG, "Error type : " + requestCardType);
        }

        TlvItem tlvRequestCardType = new TlvItem("FF60", byteRequestCardType);
        byte[] sData = null;
        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(timeOut);
        data.add(tlvAmount);
        data.add(tlvTermType);
        data.add(tlvRequestCardType);
        sData = TlvEncoder.encode(data);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x01);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) 0x00);
        builder.setData(sData);
        builder.setTail((byte) 0x00);

        return builder.build();
    }


    public Instruction buildStartSearch() {
        // Command 0x02 with subcommand 0x00 starts the search and 0x01 stops it. Neither sends
        // data.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x02);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildStopSearch() {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x02);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * index keeps only its low 8 bits as the parameter byte. The same rule applies to the index
     * argument of every flow record, offline flow record, failed offline flow record, void info,
     * serial number, batch number and sign info builder.
     */
    public Instruction buildGetFlowRecordCount(int index) {
        // Command 0x0E collects the flow record operations: count 0x00, save 0x01, read 0x02,
        // update 0x03 and clear 0x04.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0E);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildSaveFlowRecord(int index, byte[] data) {
        // The record bytes are sent raw, unlike buildSaveVoidInfo, which wraps its bytes in FF5E.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0E);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetFlowRecordById(int index, byte[] recordId) {
        InstructionBuilder builder = new InstructionBuilder();

        // recordId becomes the FF01 value exactly as passed, so its length sets the value length.
        TlvItem dataTLV = new TlvItem("FF01", recordId);

        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(dataTLV);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0E);
        // Subcommand 0x02 carries either an FF01 item (this method) or an FF02 item
        // (buildGetFlowRecordByIndex). The tag tells the two apart.
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetFlowRecordByIndex(int index, int recordIndex) {

        InstructionBuilder builder = new InstructionBuilder();

        // The record index is sent as a two-byte FF02 value.
        byte[] byteRecordIndex = ByteUtils.toTwoByteArray(recordIndex);
        TlvItem recordIndexTlv = new TlvItem("FF02", byteRecordIndex);


        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(recordIndexTlv);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0E);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction updateFlowRecord(int index, byte[] data) {
        // Subcommand 0x03 replaces a record with the caller's bytes. The sign info group uses 0x04
        // for its update and 0x03 for its clear instead.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0E);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) index);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildClearFlowRecord(int index) {
        // Clears under subcommand 0x04 with no data.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0E);
        builder.setSubCommand((byte) 0x04);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildGetOfflineFlowRecordCount(int index) {
        // Command 0x10 repeats the flow record layout for offline records, except that it has no
        // update: count 0x00, save 0x01, read 0x02 and clear 0x03.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x10);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildSaveOfflineFlowRecord(int index, byte[] data) {
        // The offline record bytes are sent unchanged.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x10);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetOfflineFlowRecordById(int index, byte[] recordId) {

        InstructionBuilder builder = new InstructionBuilder();

        // Subcommand 0x02 takes FF01 here and FF02 in buildGetOfflineFlowRecordByIndex. The tag
        // selects the meaning.
        TlvItem recordIdTlv = new TlvItem("FF01", recordId);

        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(recordIdTlv);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x10);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetOfflineFlowRecordByIndex(int index, int recordIndex) {

        InstructionBuilder builder = new InstructionBuilder();

        // The record index goes out as a two-byte FF02 value, the same subcommand
        // buildGetOfflineFlowRecordById uses with FF01.
        byte[] byteRecordIndex = ByteUtils.toTwoByteArray(recordIndex);


        TlvItem recordIndexTlv = new TlvItem("FF02", byteRecordIndex);


        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(recordIndexTlv);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x10);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildClearOfflineFlowRecord(int index) {
        // Clears under subcommand 0x03 here, whereas the flow record group clears under 0x04.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x10);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetFailOfflineFlowRecordCount(int index) {

        // Command 0x16 uses the same four subcommands as the offline group: count, save, read and
        // clear.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x16);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildSaveFailOfflineFlowRecord(int index, byte[] data) {

        // The failed offline record bytes are sent unchanged as the payload.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x16);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildGetFailOfflineFlowRecordById(int index, byte[] recordId) {

        InstructionBuilder builder = new InstructionBuilder();

        // Subcommand 0x02 takes FF01 here and FF02 in buildGetFailOfflineFlowRecordByIndex. The tag
        // selects the meaning.
        TlvItem recordIdTlv = new TlvItem("FF01", recordId);

        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(recordIdTlv);


        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x16);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();

    }


    public Instruction buildGetFailOfflineFlowRecordByIndex(int index, int recordIndex) {

        InstructionBuilder builder = new InstructionBuilder();
        // The record index goes out as a two-byte FF02 value, the same subcommand
        // buildGetFailOfflineFlowRecordById uses with FF01.
        byte[] byteRecordIndex = ByteUtils.toTwoByteArray(recordIndex);

        TlvItem recordIndexTlv = new TlvItem("FF02", byteRecordIndex);

        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(recordIndexTlv);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x16);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildClearFailOfflineFlowRecord(int index) {
        // Subcommand 0x03 with no data clears the failed offline records for this index.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x16);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildGetVoidInfo(int index) {

        // Command 0x0F groups void information: read 0x00, save 0x01 and clear 0x02.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0F);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildSaveVoidInfo(int index, byte[] voidInfo) {

        InstructionBuilder builder = new InstructionBuilder();

        // The caller's bytes are wrapped as one FF5E value, as are those of buildSaveSettlementInfo
        // and buildSaveScriptInfo.
        TlvItem printTlvItem = new TlvItem("FF5E", voidInfo);

        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(printTlvItem);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0F);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildClearVoidInfo(int index) {

        // No data is sent; the index parameter alone selects what is cleared.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0F);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildReadSerialNo(int index) {
        // Command 0x06 reads the serial number with subcommand 0x01 and updates it with 0x02.
        // Batch numbers use command 0x07 with the same two subcommands.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x06);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildUpdateSerialNo(int index, String serialNo) {

        InstructionBuilder builder = new InstructionBuilder();
        // The serial number is converted with ByteUtils.getBytes and sent as the raw payload,
        // without a TLV tag.
        byte[] source = ByteUtils.getBytes(serialNo);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x06);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(source);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildReadBatchNo(int index) {

        // Reads the batch number with subcommand 0x01 and no data.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x07);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildGetSignInfoCount(int index) {
        // Command 0x14 groups signature information: count 0x00, save 0x01, read 0x02, clear 0x03
        // and update 0x04.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x14);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildSaveSignInfo(int index, byte[] data) {
        // The signature bytes are sent as given, with no TLV wrapping.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x14);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetSignInfoById(int index, byte[] recordId) {
        InstructionBuilder builder = new InstructionBuilder();

        // Subcommand 0x02 takes FF01 here and FF02 in buildGetSignInfoByIndex. The tag selects the
        // meaning.
        TlvItem recordIdTlv = new TlvItem("FF01", recordId);

        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(recordIdTlv);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x14);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildGetSignInfoByIndex(int index, int recordIndex) {
        InstructionBuilder builder = new InstructionBuilder();
        // The record index becomes a two-byte FF02 value, as in the other read-by-index builders.
        byte[] byteRecordIndex = ByteUtils.toTwoByteArray(recordIndex);
        TlvItem recordIndexTlv = new TlvItem("FF02", byteRecordIndex);


        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(recordIndexTlv);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x14);
        //按记录索引读取，tag:FF02
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildUpdateSignInfo(int index, byte[] data) {
        // Subcommand 0x04 carries the caller's replacement bytes unchanged.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x14);
        builder.setSubCommand((byte) 0x04);
        builder.setParameter((byte) index);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildClearSignInfo(int index) {

        // Clears with subcommand 0x03 and no payload.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x14);
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    /**
     * 更新批次号
     *
     * @param index
     * @param batchNo
     * @return
     */
    public Instruction buildUpdateBatchNo(int index, String batchNo) {
        InstructionBuilder builder = new InstructionBuilder();
        // The batch number goes through ByteUtils.getBytes and is sent raw, matching
        // buildUpdateSerialNo under command 0x07.
        byte[] source = ByteUtils.getBytes(batchNo);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x07);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(source);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 设置DOL
     *
     * @param nType 类型
     * @param str   内容
     */
    public Instruction buildSetDol(int nType, String str) {
        InstructionBuilder builder = new InstructionBuilder();
        byte[] byteNtype = new byte[1];
        // nType keeps its low eight bits as the one-byte FF55 value. It precedes the FF56 content
        // in the encoded payload.
        byteNtype[0] = (byte) nType;
        TlvItem tlvNype = new TlvItem("FF55", byteNtype);

        // The DOL content string is converted with toByteArray into the FF56 value. A conversion
        // failure inside ByteUtils is not handled here.
        byte[] byteStr = ByteUtils.toByteArray(str);
        TlvItem tlvStr = new TlvItem("FF56", byteStr);

        ArrayList<TlvItem> data = new ArrayList<TlvItem>();
        data.add(tlvNype);
        data.add(tlvStr);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        // This frame uses the same FF 81 07 header as buildGetDolData. The two are told apart only
        // by the parameter byte, 0x00 here and 0x01 there.
        builder.setSubCommand((byte) 0x07);
        builder.setParameter((byte) 0x00);
        builder.setData(TlvEncoder.encode(data));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * AID下装
     *
     * @return
     */
    public Instruction buildAidLoad(AidParam aidParam) {
        InstructionBuilder builder = new InstructionBuilder();

        // Both map entries are cast to String, so a value of any other type throws
        // ClassCastException.
        String aidType = (String) aidParam.getAidParam().get("aidType");
        byte[] aidContent = ByteUtils.toByteArray((String) aidParam.getAidParam().get("aidContent"));

        byte[] aidType_aidContent = new byte[aidContent.length + 1];
        // Byte.parseByte reads a decimal string from -128 to 127. For example, "1" gives 0x01,
        // while "200" or a null type throws NumberFormatException. The payload is that byte
        // followed by the converted content.
        aidType_aidContent[0] = Byte.parseByte(aidType);
        System.arraycopy(aidContent, 0, aidType_aidContent, 1, aidContent.length);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 00);
        builder.setData(aidType_aidContent);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 清除AID参数
     *
     * @return
     */
    public Instruction buildClearAidParam() {
        InstructionBuilder builder = new InstructionBuilder();
        // No data is sent; subcommand 0x01 under command 0x81 is used only here.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 以 BCD 编码写入 9F06
     *
     * @return
     */
    public Instruction buildDelAidParam(String str) {
        InstructionBuilder builder = new InstructionBuilder();
        // The string is BCD-encoded into 9F06 under subcommand 0x09. buildFinalSelectAid puts the
        // same tag under 0x11 but converts with toByteArray instead.
        byte[] byteStr = ByteUtils.toBCDDataBytes(str);

        // The payload holds exactly one TLV item, tagged 9F06.
        TlvItem data = new TlvItem("9F06", byteStr);
        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();
        dataTlv.add(data);


        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x09);
        builder.setParameter((byte) 0x00);
        builder.setData(TlvEncoder.encode(dataTlv));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 交易数据
     *
     * @param strTime 系统日期时间 yyyyMMddHHmmss
     * @return
     */
    public Instruction buildTransactionData(boolean pinBypass, int amount, byte transType, boolean cardVerification, String strTime) {
        // The payload is six TLV items in this order: FF49, 9C, 9F02, 9F03, 9A, 9F21.
        InstructionBuilder builder = new InstructionBuilder();

        byte[] byteBpass = new byte[1];
        // The FF49 flag byte comes from cardVerification: true gives 0x01 and false gives 0x00.
        if (cardVerification) {
            byteBpass[0] = 0x01;
        } else {
            byteBpass[0] = 0x00;
        }
        TlvItem tlvBypass = new TlvItem("FF49", byteBpass);

        byte[] byteTransType = new byte[1];
        // transType is already a byte and goes into 9C unchanged.
        byteTransType[0] = transType;
        TlvItem tlvTransType = new TlvItem("9C", byteTransType);

        // Negative amounts are clamped, so the 9F02 value for -1 is the same as for 0.
        if (amount <= 0) {
            amount = 0;
        }
        TlvItem tlvAmount = new TlvItem("9F02", ByteUtils.toBCDAmountBytes(amount));

        // 9F03 always carries the BCD form of zero.
        TlvItem tlvOtherAmount = new TlvItem("9F03", ByteUtils.toBCDAmountBytes(0));

        // The date and time are cut from fixed positions of the converted array. 9A takes bytes 1
        // to 3 and 9F21 bytes 4 to 6, byte 0 is skipped, and the array must hold at least seven
        // bytes or the copies throw.
        byte[] byteDateTime = ByteUtils.toBCDDataBytes(strTime);

        byte[] byteDate = new byte[3];
        System.arraycopy(byteDateTime, 1, byteDate, 0, 3);
        TlvItem tlvDate = new TlvItem("9A", byteDate);

        byte[] byteTime = new byte[3];
        System.arraycopy(byteDateTime, 4, byteTime, 0, 3);
        TlvItem tlvTime = new TlvItem("9F21", byteTime);

        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();
        dataTlv.add(tlvBypass);
        dataTlv.add(tlvTransType);
        dataTlv.add(tlvAmount);
        dataTlv.add(tlvOtherAmount);
        dataTlv.add(tlvDate);
        dataTlv.add(tlvTime);


        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x10);
        builder.setParameter((byte) 0x02);
        builder.setData(TlvEncoder.encode(dataTlv));
        // 00 is an octal zero literal, so the tail byte is 0x00, as in every other builder.
        builder.setTail((byte) 00);

        return builder.build();
    }

    /**
     * 写入 9F06
     *
     * @return
     */
    public Instruction buildFinalSelectAid(String str) {
        InstructionBuilder builder = new InstructionBuilder();
        // This converts the same 9F06 tag with toByteArray, whereas buildDelAidParam BCD-encodes
        // it. The two give different bytes for the same input.
        byte[] byteStr = ByteUtils.toByteArray(str);

        TlvItem data = new TlvItem("9F06", byteStr);
        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();
        dataTlv.add(data);


        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x11);
        builder.setParameter((byte) 0x00);
        builder.setData(TlvEncoder.encode(dataTlv));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 返回PBOC交易数据
     *
     * @return
     */
    public Instruction buildPbocTransactionData(String str) {
        InstructionBuilder builder = new InstructionBuilder();
        // The whole string becomes the raw payload under subcommand 0x12; no TLV item is added.
        byte[] byteStr = ByteUtils.toByteArray(str);

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x12);
        builder.setParameter((byte) 0x00);
        builder.setData(byteStr);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 继续交易（FF64 可选）
     *
     * @return
     */
    public Instruction buildContinueTrade(int nDispType, int nMask, String strDispContent) {
        // FF60 and FF63 are always sent, each holding the low eight bits of its argument. FF64 is
        // appended last, and only when strDispContent is not null.
        InstructionBuilder builder = new InstructionBuilder();

        byte[] byteDispType = new byte[1];
        byteDispType[0] = (byte) nDispType;
        TlvItem tlvDispType = new TlvItem("FF60", byteDispType);

        byte[] byteMask = new byte[1];
        byteMask[0] = (byte) nMask;
        TlvItem tlvMask = new TlvItem("FF63", byteMask);

        TlvItem tlvDispContent = null;
        if (strDispContent != null) {
            byte[] byteDispContent = ByteUtils.toByteArray(strDispContent);
            tlvDispContent = new TlvItem("FF64", byteDispContent);
        }


        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();
        dataTlv.add(tlvDispType);
        dataTlv.add(tlvMask);
        if (tlvDispContent != null) {
            dataTlv.add(tlvDispContent);
        }


        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x13);
        builder.setParameter((byte) 00);
        builder.setData(TlvEncoder.encode(dataTlv));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 结束PBOC交易
     *
     * @return
     */
    public Instruction buildFinishPbocTrade(boolean bValue, String strInfo) {
        InstructionBuilder builder = new InstructionBuilder();

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x14);

        // true gives parameter 0x01 and false gives 0x02; zero is never sent. The data is strInfo
        // converted with toByteArray.
        if (bValue) {
            builder.setParameter((byte) 0x01);
        } else {
            builder.setParameter((byte) 0x02);
        }

        builder.setData(ByteUtils.toByteArray(strInfo));
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    /**
     * 读取EMV数据
     *
     * @return
     */
    public Instruction buildGetEmvData(byte[] tlvArr) {
        InstructionBuilder builder = new InstructionBuilder();

        // The caller's bytes are nested whole as the value of one FF66 item, so any TLV structure
        // inside them is kept unchanged.
        TlvItem data = new TlvItem("FF66", tlvArr);
        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();
        dataTlv.add(data);


        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x16);
        builder.setParameter((byte) 0x00);
        builder.setData(TlvEncoder.encode(dataTlv));
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildPromptPullOutCard() {
        // Subcommand 0x18 under command 0x81, with no data.
        InstructionBuilder builder = new InstructionBuilder();

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x18);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildLoadTrackKey(int keyId, int specId, String keyData, String checkValue) {
        // The five key loaders differ only in the key type they pass, which becomes the parameter
        // byte: track 0x01, PIN 0x02, MAC 0x03, MAC control 0xEF and master 0xFF. specId fills the
        // key version byte.
        return buildKeyLoad(keyId, specId, keyData, checkValue, 0x01);
    }

    public Instruction buildLoadPinKey(int keyId, int specId, String keyData, String checkValue) {
        return buildKeyLoad(keyId, specId, keyData, checkValue, 0x02);
    }

    public Instruction buildLoadMasterKey(int keyId, int specId, String keyData, String checkValue) {
        return buildKeyLoad(keyId, specId, keyData, checkValue, 0xFF);
    }

    public Instruction buildLoadMacKey(int keyId, int specId, String keyData, String checkValue) {
        return buildKeyLoad(keyId, specId, keyData, checkValue, 0x03);
    }

    public Instruction buildLoadMacControlKey(int keyId, int specId, String keyData, String checkValue) {
        return buildKeyLoad(keyId, specId, keyData, checkValue, 0xEF);
    }

    /**
     * 密钥下载
     *
     * @param keyPara 16字节密钥数据（十六进制字符串）
     * @param keyType 密钥类型
     * @return 密钥数据不是16字节时返回 null
     */
    private Instruction buildKeyLoad(int keyId, int keyVersion, String keyPara, String strCheckData, int keyType) {
        InstructionBuilder builder = new InstructionBuilder();

        byte[] keyParaArr = ByteUtils.toByteArray(keyPara);
        // The method returns null, with no instruction built, when the converted key is missing or
        // not exactly 16 bytes. Every buildLoad*Key wrapper passes that null on to its caller.
        if (keyParaArr == null || keyParaArr.length != 16) {
            return null;
        }

        //检验值
        byte[] checkArr = ByteUtils.toByteArray(strCheckData);
        // A null check value is replaced by four zero bytes. A non-null one must hold at least
        // four bytes, only the first four are copied, and a shorter one throws
        // IndexOutOfBoundsException.
        if (checkArr == null) {
            checkArr = new byte[4];
        }

        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x01);
        // The key type is cast to a byte, so 0xFF and 0xEF keep their bit patterns even though, as
        // Java bytes, they read as -1 and -17.
        builder.setParameter((byte) keyType);

        // The payload is 22 bytes: key id, key version, the 16 key bytes, then the 4 check bytes.
        byte[] tmp = new byte[22];
        int startIndex = 0;
        // keyId and keyVersion each keep only their low eight bits.
        tmp[startIndex++] = (byte) keyId;
        tmp[startIndex++] = (byte) keyVersion;

        System.arraycopy(keyParaArr, 0, tmp, startIndex, 16);
        startIndex += 16;

        // startIndex is 18 here, two header bytes plus sixteen key bytes, so the check value fills
        // bytes 18 to 21, the end of the array.
        System.arraycopy(checkArr, 0, tmp, startIndex, 4);

        builder.setData(tmp);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildComputeMac(int macKeyIndex, byte[] data, int macAlg) {
        byte[] byteNtype = new byte[1];
        byteNtype[0] = (byte) macKeyIndex;
        // FF43 carries the low 8 bits of macKeyIndex. The list order FF43 then FF10 is the order
        // given to the encoder.
        TlvItem tlvType = new TlvItem("FF43", byteNtype);

        // 数据补零至8字节对齐
        byte[] dataBuff;
        // The payload is zero-padded up to a multiple of 8 bytes, and the padding bytes are zero
        // because Java initialises new arrays. For example, 13 bytes become 16 and 16 bytes stay
        // 16. An empty data array stays empty, because 0 % 8 is 0. A null data array throws
        // NullPointerException.
        if (data.length % 8 != 0) {
            dataBuff = new byte[data.length + (8 - data.length % 8)];
        } else {
            dataBuff = new byte[data.length];
        }
        System.arraycopy(data, 0, dataBuff, 0, data.length);

        // The padded copy, not the caller's array, becomes the FF10 value. The caller's data is
        // never modified.
        TlvItem tlvContent = new TlvItem("FF10", dataBuff);

        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();

        dataTlv.add(tlvType);
        dataTlv.add(tlvContent);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x02);
        // macAlg goes straight into the parameter byte. Only its low 8 bits survive the cast.
        builder.setParameter((byte) macAlg);
        builder.setData(TlvEncoder.encode(dataTlv));
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildRequestPin(int recordType, int lrc) {

        // The payload is three bytes: the low eight bits of recordType, then the first two bytes
        // of the converted lrc.
        byte[] logParam = new byte[3];
        logParam[0] = (byte) recordType;

        byte[] lrcBuff = ByteUtils.toTwoByteArray(lrc);

        // Only two bytes of the toTwoByteArray result are copied, so it must return at least two.
        System.arraycopy(lrcBuff, 0, logParam, 1, 2);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8A);
        // Command, subcommand and parameter match buildWriteKeyRecord. Only the payload layout
        // tells the two frames apart.
        builder.setSubCommand((byte) 0x03);
        builder.setParameter((byte) 0x00);

        builder.setData(logParam);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildTransmitBlock(int iTransType, int bizType, int iAmount, boolean isPboc) {
        // Negative amounts are clamped to zero before BCD encoding.
        if (iAmount <= 0) {
            iAmount = 0;
        }

        byte[] bAmount = ByteUtils.toBCDAmountBytes(iAmount);

        byte[] bLen = ByteUtils.toTwoByteArray(iTransType);

        // The nine bytes are a control byte, two bytes from iTransType and six BCD amount bytes,
        // in that order.
        byte[] param = new byte[9];
        // 低4位固定为1，高4位为业务类型
        param[0] = (byte) ((1 & 0x0F) | ((bizType & 0x0F) << 4));

        System.arraycopy(bLen, 0, param, 1, 2);
        System.arraycopy(bAmount, 0, param, 3, 6);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x04);

        // isPboc alone picks the parameter: 0x01 when true, 0x00 when false.
        if (isPboc) {
            builder.setParameter((byte) 0x01);
        } else {
            builder.setParameter((byte) 0x00);
        }

        builder.setData(param);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildDisplayText(int xpos, int ypos, String disptext, boolean isReverseCol, int fontType) {
        byte[] value = null;
        try {
            // If GBK is not available, this builder throws IllegalArgumentException, whereas
            // buildShowText falls back to empty text. A null disptext throws NullPointerException.
            value = disptext.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("显示文字含有非GBK字符: " + disptext);
        }

        // The FF13 value is x, y and then the GBK text. Both positions keep only their low eight
        // bits.
        byte[] target = new byte[2 + value.length];
        target[0] = (byte) xpos;
        target[1] = (byte) ypos;
        System.arraycopy(value, 0, target, 2, value.length);

        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();

        TlvItem tlvText = new TlvItem("FF13", target);
        dataTlv.add(tlvText);

        // FF17 takes whatever ByteValues.toBytes returns for 0x01 when the colours are reversed
        // and for 0x00 otherwise. FF16 follows it with the low eight bits of fontType.
        byte[] bolor = isReverseCol ? ByteValues.toBytes((byte) 0x01) : ByteValues.toBytes((byte) 0x00);
        TlvItem tlvColor = new TlvItem("FF17", bolor);
        dataTlv.add(tlvColor);

        byte[] fonSize = ByteValues.toBytes((byte) fontType);
        TlvItem tlvfontSize = new TlvItem("FF16", fonSize);
        dataTlv.add(tlvfontSize);


        byte[] dataTLV = TlvEncoder.encode(dataTlv);
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x05);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x00);
        builder.setData(dataTLV);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * @param index
     */
    public Instruction buildGetSettlementInfo(int index) {

        InstructionBuilder builder = new InstructionBuilder();

        // Command 0x11 groups settlement data: read 0x00, save 0x01 and clear 0x02. The index
        // keeps only its low eight bits as the parameter byte.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x11);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * @param index
     * @param data  待保存的数据
     */
    public Instruction buildSaveSettlementInfo(int index, byte[] data) {
        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();

        // The settlement bytes are wrapped as one FF5E value, so the payload is a single TLV item.
        TlvItem tlvText = new TlvItem("FF5E", data);
        dataTlv.add(tlvText);

        byte[] dataTLV = TlvEncoder.encode(dataTlv);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x11);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(dataTLV);
        builder.setTail((byte) 0x00);

        return builder.build();
    }


    /**
     * @param index
     */
    public Instruction buildClearSettlementInfo(int index) {

        InstructionBuilder builder = new InstructionBuilder();

        // Clears under subcommand 0x02 with no data. The index is truncated to eight bits as in
        // the read.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x11);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * @param index
     */
    public Instruction buildGetScriptInfo(int index) {

        InstructionBuilder builder = new InstructionBuilder();

        // Command 0x12 groups script data with the same read, save and clear subcommands as the
        // settlement group. The index keeps its low eight bits.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x12);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    /**
     * @param index
     * @param data  待保存的数据
     */
    public Instruction buildSaveScriptInfo(int index, byte[] data) {

        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();

        // The script bytes go into one FF5E item, the same wrapping the settlement save uses.
        TlvItem tlvText = new TlvItem("FF5E", data);

        dataTlv.add(tlvText);

        byte[] dataTLV = TlvEncoder.encode(dataTlv);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x12);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(dataTLV);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * @param index
     */
    public Instruction buildClearScriptInfo(int index) {

        InstructionBuilder builder = new InstructionBuilder();

        // Subcommand 0x02 clears the script data for the given index.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x12);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * @param index
     */
    public Instruction buildGetPublicKeyCert(int index) {

        InstructionBuilder builder = new InstructionBuilder();

        // Command 0x13 groups public key certificates: read 0x00, save 0x01 and clear 0x02. The
        // index keeps its low eight bits.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x13);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * @param index
     * @param data  待保存的数据
     */
    public Instruction buildSavePublicKeyCert(int index, byte[] data) {

        InstructionBuilder builder = new InstructionBuilder();

        // Unlike the settlement and script saves, certificate bytes are sent raw, without an FF5E
        // wrapper.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x13);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    /**
     * @param index
     */
    public Instruction buildClearPublicKeyCert(int index) {

        InstructionBuilder builder = new InstructionBuilder();

        // No data is sent when clearing; the parameter byte alone selects the certificate slot.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x13);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction buildGetTermVerificationData(byte type) {
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x8A);
        builder.setSubCommand((byte) 0x06);
        // type is already a byte, so it becomes the parameter with no truncation.
        builder.setParameter(type);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction getIndustryId(int index) {

        InstructionBuilder builder = new InstructionBuilder();

        // Command 0x15 groups the industry id operations: read 0x00, save 0x01 and clear 0x02. The
        // index keeps its low eight bits.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x15);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    /**
     * @param index
     * @param data  待写入的参数数据
     */
    public Instruction saveIndustryId(int index, byte[] data) {

        InstructionBuilder builder = new InstructionBuilder();

        // The caller's data is sent raw, with no TLV wrapping.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x15);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) index);
        builder.setData(data);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    public Instruction clearIndustryId(int index) {

        InstructionBuilder builder = new InstructionBuilder();

        // Clears with subcommand 0x02 and no payload.
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x15);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) index);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();

    }

    /**
     * @param timeoutSeconds 超时时间（秒）
     * @param amt            金额，负数按0处理
     */
    public Instruction buildEcashTrade(int timeoutSeconds, int amt) {

        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();

        // FF06 carries the timeout in seconds as two bytes. buildEcashBalanceQuery sends only this
        // tag, with parameter 0x01 in place of 0x00.
        TlvItem tlvTimeout = new TlvItem("FF06", ByteUtils.toTwoByteArray(timeoutSeconds));

        // Only negative amounts are replaced; zero passes through unchanged, so -5 and 0 produce
        // the same 9F02 value.
        if (amt < 0) {
            amt = 0;
        }

        TlvItem tlvAmount = new TlvItem("9F02", ByteUtils.toBCDAmountBytes(amt));

        // FF06 is added before 9F02, and the encoder writes the items in that order.
        dataTlv.add(tlvTimeout);
        dataTlv.add(tlvAmount);

        byte[] dataTLV = TlvEncoder.encode(dataTlv);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x17);
        builder.setParameter((byte) 0x00);
        builder.setData(dataTLV);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction buildEcashBalanceQuery(int timeoutSeconds) {
        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();

        // The payload is the FF06 timeout item alone, with no amount.
        TlvItem tlvTimeout = new TlvItem("FF06", ByteUtils.toTwoByteArray(timeoutSeconds));

        dataTlv.add(tlvTimeout);


        byte[] dataTLV = TlvEncoder.encode(dataTlv);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x81);
        builder.setSubCommand((byte) 0x17);
        builder.setParameter((byte) 0x01);
        builder.setData(dataTLV);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    public Instruction resetPrinter() {
        // Command 0x0B groups printer operations: reset 0x00, status 0x01, font setting 0x02, and
        // printing with 0x03 or 0x05.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0B);
        builder.setSubCommand((byte) 0x00);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }


    public Instruction getPrinterStatus() {
        // Queries the printer state with subcommand 0x01 and no data.
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0B);
        builder.setSubCommand((byte) 0x01);
        builder.setParameter((byte) 0x00);
        builder.setData(null);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 设置打印体
     *
     * @return
     */
    public Instruction setPrintFormat(BaseFontPix pix) {
        // nCtl becomes the parameter byte and nIndex the one-byte payload. Chinese fonts give
        // 0x00, English fonts give 0x01, and any other object, including null, gives 0x00 with
        // index 0x00 after a warning.
        int nCtl = 0;
        byte[] nIndex;
        if (pix instanceof ChineseFontPix) {
            nCtl = 0x00;
            ChineseFontPix cfp = (ChineseFontPix) pix;
            // A null font value throws NullPointerException at the switch. Values the switch does
            // not list get a fresh one-byte array that stays zero, so they are sent with the same
            // index as the first size listed.
            switch (cfp.getValue()) {
                case P_16_16:
                    nIndex = new byte[1];
                    nIndex[0] = (byte) 0x00;
                    break;
                case P_24_24:
                    nIndex = new byte[1];
                    nIndex[0] = (byte) 0x01;
                    break;
                default:
                    nIndex = new byte[1];
                    break;
            }
            Log.d(TAG, "set print format to ChineseFontPix,value=" + cfp.getValue());
        } else if (pix instanceof EnglishFontPix) {
            nCtl = 0x01;
            EnglishFontPix efp = (EnglishFontPix) pix;
            // The English sizes map to indexes 0x00 to 0x03 in the order listed.
            switch (efp.getValue()) {
                case P_5_7:
                    nIndex = new byte[1];
                    nIndex[0] = (byte) 0x00;
                    break;
                case P_7_7:
                    nIndex = new byte[1];
                    nIndex[0] = (byte) 0x01;
                    break;
                case P_16_8:
                    nIndex = new byte[1];
                    nIndex[0] = (byte) 0x02;
                    break;
                case P_24_12:
                    nIndex = new byte[1];
                    nIndex[0] = (byte) 0x03;
                    break;
                default:
                    nIndex = new byte[1];
                    break;
            }
            Log.d(TAG, "set print format to EnglishFontPix,value=" + efp.getValue());
        } else {
            Log.w(TAG, "warnning:the param fontPix best to be one of BaseFontPix's child class");
            nCtl = 0x00;
            nIndex = new byte[1];
            nIndex[0] = (byte) 0x00;
        }
        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0B);
        builder.setSubCommand((byte) 0x02);
        builder.setParameter((byte) nCtl);
        builder.setData(nIndex);
        builder.setTail((byte) 0x00);

        return builder.build();
    }

    /**
     * 打印多行文字
     *
     * @param printType
     * @param pageNum
     * @param lineList
     * @return
     */
    public Instruction printData(boolean printType, int pageNum, List lineList) {
        // The payload is two TLV items: FF11 with the page count and FF12 with the bytes of every
        // print line joined end to end.
        ArrayList<TlvItem> dataTlv = new ArrayList<TlvItem>();

        byte[] pageNumValue = new byte[1];
        // pageNum is cut to its low 8 bits before it becomes the FF11 value.
        pageNumValue[0] = (byte) pageNum;

        TlvItem pageNumTlv = new TlvItem("FF11", pageNumValue);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The raw List is read through an MPosPrintLine iterator, so an element of another type
        // throws ClassCastException when it is reached. A null list throws NullPointerException.
        Iterator<MPosPrintLine> it = lineList.iterator();
        while (it.hasNext()) {
            MPosPrintLine mpl = it.next();
            try {
                // If writing a line's bytes throws IOException, the error is logged and that line
                // is left out while the rest are still joined. An empty list gives an FF12 item
                // with an empty value.
                byteArrayOutputStream.write(mpl.toByteArray());
            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "cause by the illegal value from the param printData");
                e.printStackTrace();
            }
        }
        TlvItem printDatas = new TlvItem("FF12", byteArrayOutputStream.toByteArray());

        dataTlv.add(pageNumTlv);
        dataTlv.add(printDatas);

        InstructionBuilder builder = new InstructionBuilder();
        builder.setHeader((byte) 0xFF);
        builder.setCommand((byte) 0x0B);
        // printType true selects subcommand 0x03 and false selects 0x05. Both variants send the
        // same TLV payload and parameter.
        if (printType) {
            builder.setSubCommand((byte) 0x03);
        } else {
            builder.setSubCommand((byte) 0x05);
        }
        builder.setParameter((byte) 0x00);
        builder.setData(TlvEncoder.encode(dataTlv));
        builder.setTail((byte) 0x00);

        return builder.build();
    }


}
