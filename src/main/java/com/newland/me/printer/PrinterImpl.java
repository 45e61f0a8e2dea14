/*
 * Controls the terminal's printer: setup commands, text printing and bitmap printing. A bitmap is
 * first reduced to black and white by toMonochrome. print(int, Bitmap, ...) then cuts it into
 * blocks of rows that fit bufferSize bytes. renderBlock packs each block, through buildHeader,
 * getRowOffset and getBitIndex, into a 6-byte BCD header followed by one bit per pixel, and each
 * block goes out as its own PrintCommand. printString splits text into chunks and sends each one
 * GBK-encoded.
 */
package com.newland.me.printer;

import android.graphics.Bitmap;

import com.newland.me.command.printer.GetPrinterStatusCommand;
import com.newland.me.command.printer.PaperThrowCommand;
import com.newland.me.command.printer.PrintCommand;
import com.newland.me.command.printer.PrintStringCommand;
import com.newland.me.command.printer.PrinterInitCommand;
import com.newland.me.command.printer.SetDensityCommand;
import com.newland.me.command.printer.SetFontTypeCommand;
import com.newland.me.command.printer.SetLineSpaceCommand;
import com.newland.me.command.printer.SetWordStockCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.BaseModule;
import com.newland.mtypex.DeviceConnector;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class PrinterImpl extends BaseModule implements
        Printer {
    /**
     * After masking, renderBlock compares only the RGB bits, and a masked value equal to this mask
     * is pure white.
     */
    private int colorMask = 0x00ffffff;//屏蔽透明位

    /**
     * Byte budget for pixel data per print command, not counting the 6-byte header; it sets how
     * many rows go into each block.
     */
    private int bufferSize = 600;

    public PrinterImpl(DeviceConnector module) {
        super(module);
    }

    /**
     * Reports a standard module of type COMMON_PRINTER, with no extended type name.
     */
    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_PRINTER;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public void init() {
        PrinterInitCommand cmd = new PrinterInitCommand();
        execute(cmd);
    }

    @Override
    public PrinterStatus getStatus() {
        GetPrinterStatusCommand cmd = new GetPrinterStatusCommand();
        GetPrinterStatusCommand.Response reps = (GetPrinterStatusCommand.Response) execute(cmd);
        return reps.getStatus();
    }

    @Override
    public void paperThrow(ThrowType throwType, int feedPaperLength) {
        // The throw type and feed length pass unchanged to the device.
        PaperThrowCommand cmd = new PaperThrowCommand(throwType, feedPaperLength);
        execute(cmd);
    }

    @Override
    public void setWordStock(WordStockType wordStock) {
        execute(new SetWordStockCommand(wordStock));
    }

    @Override
    public void setLineSpace(int lineSpace) {
        SetLineSpaceCommand cmd = new SetLineSpaceCommand(lineSpace);
        execute(cmd);
    }

    @Override
    public void setDensity(int density) {
        SetDensityCommand cmd = new SetDensityCommand(density);
        execute(cmd);
    }

    @Override
    public void setFontType(LiteralType literalType, FontSettingScope fontSettingScope, FontType fontType) {
        execute(new SetFontTypeCommand(literalType, fontSettingScope, fontType));
    }

    /**
     * 打印图片,图片居中对齐，支持的图片的最大宽度为384px
     *
     * @param bitmap 要打印的图片,图片会被转化为黑白二值图片,图片
     *               宽度不能超过384。
     */
    @Override
    public PrinterResult print(Bitmap bitmap, long timeout, TimeUnit timeUnit) {
        // Centres the image on a 384-pixel line; a 200-pixel-wide bitmap gets a start offset of
        // (384 - 200) / 2 = 92.
        return print((384 - bitmap.getWidth()) / 2,
                bitmap, timeout, timeUnit);
    }


    @Override
    public PrinterResult print(String message, long timeout, TimeUnit timeUnit) {
        // Sends the whole message in one command with the caller's timeout, while printString
        // splits the text into chunks.
        PrintCommand cmd = new PrintCommand(message);
        PrintCommand.Response resp = (PrintCommand.Response) execute(cmd, timeout, timeUnit);
        return resp.getResult();
    }

    @Override
    public void printBytes(byte[] bytes, long timeout, TimeUnit unit) {
        // The raw bytes go out as one command, and the response is not read.
        execute(new PrintCommand(bytes), timeout, unit);
    }

    @Override
    public PrinterResult print(PrintContext context, byte[] data, long timeout, TimeUnit timeUnit) {
        PrintCommand cmd = new PrintCommand(context, data);
        PrintCommand.Response resp = (PrintCommand.Response) execute(cmd, timeout, timeUnit);
        return resp.getResult();
    }

    @Override
    public void checkThenPrint(PrintContext context, byte[] data, long timeout, TimeUnit timeUnit) {
        // Calls print directly with no step before it, and the result is dropped.
        print(context, data, timeout, timeUnit);
    }



    /**
     * BMP图片的格式为： 头  + 数据
     * 头结构如下：共6字节
     * 依次为宽度w、行数renderH、行起始偏移lineStartOffSet，各为2字节BCD码
     * 数据：每行按字节排列，字节的高位为左侧的像素
     */
    private byte[] buildHeader(int renderH, int w, int lineStartOffSet) {
        // The buffer holds renderH rows of getBytesPerRow(w) bytes after the header, and the
        // first two BCD bytes carry the pixel width, then the row count.
        byte[] bmpInfo = new byte[6 + getBytesPerRow(w) * renderH];
        // renderBlock treats a zero bit as white, so with the buffer all zero only dark pixels
        // need to be set.
        java.util.Arrays.fill(bmpInfo, (byte) 0);

        // Each value is padded to four decimal digits and packed into two BCD bytes; for example,
        // width 384 becomes "0384".
        String hex_w = ISOUtils.padleft(w + "", 4, '0');
        String hex_h = ISOUtils.padleft(renderH + "", 4, '0');
        String hex_lineStart = ISOUtils.padleft(lineStartOffSet + "", 4, '0');

        byte[] width = ISOUtils.str2bcd(hex_w, true);
        byte[] height = ISOUtils.str2bcd(hex_h, true);
        byte[] lineStart = ISOUtils.str2bcd(hex_lineStart, true);


        int offset = 0;
        System.arraycopy(width, 0, bmpInfo, offset, 2);
        offset += 2;
        System.arraycopy(height, 0, bmpInfo, offset, 2);
        offset += 2;
        System.arraycopy(lineStart, 0, bmpInfo, offset, 2);

        return bmpInfo;
    }


    /**
     * 获取行显示位置
     */
    private int getRowOffset(int w, int row, int maxWidth) {
        // Rows are getBytesPerRow(maxWidth) bytes long and follow the 6-byte header. With width
        // 384 (48 bytes per row), pixel 10 of block row 2 lands at 2 * 48 + 1 + 6 = 103.
        int rowOffset = row * getBytesPerRow(maxWidth) + (w / 8) + 6;
        return rowOffset;
    }

    /**
     * 获取指定位在字节中的的位置
     */
    private int getBitIndex(int w) {
        // For pixel 10, 10 % 8 = 2 and 7 - 2 = 5, so it uses bit 5, and pixel 0 of each byte uses
        // bit 7.
        int m = w % 8;
        int index = 7 - m;
        return index;
    }

    @Override
    public PrinterResult print(int lineStartOffSet, Bitmap bitmap, long timeout, TimeUnit timeUnit) {
        PrintCommand cmd;
        PrintCommand.Response resp = null;

        // Works on a monochrome copy, so the caller's bitmap is left unchanged.
        bitmap = toMonochrome(bitmap);

        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        //计算可一次打印的行
        int pageRows = bufferSize / getBytesPerRow(w);
        // With width 384, a row needs 48 bytes, so 600 / 48 = 12 rows fit in a block. For height
        // 30, rows 0 to 11 and 12 to 23 go out as full blocks. At i = 24 the first branch sends
        // the last 6 rows and returns that block's result, and earlier results are discarded. Each
        // block waits the full timeout for its own response.
        for (int i = 0; i <= h; i += pageRows) {
            byte[] data;
            if (i + pageRows >= h) {
                int lastRows = h - i;
                data = renderBlock(bitmap, i, lastRows, w, lineStartOffSet);
                cmd = new PrintCommand(true, data);
                resp = (PrintCommand.Response) execute(cmd, timeout, timeUnit);
                int progress = i + lastRows;
                return resp.getResult();
            } else {
                data = renderBlock(bitmap, i, pageRows, w, lineStartOffSet);
                cmd = new PrintCommand(true, data);
                resp = (PrintCommand.Response) execute(cmd, timeout, timeUnit);
            }
        }
        return resp.getResult();
    }

    private int getBytesPerRow(int w) {
        // Rounds up to whole bytes, so a 100-pixel row needs 13 bytes with the last one partly
        // used.
        if ((w % 8) == 0) {
            return w / 8;
        } else {
            return (w / 8) + 1;
        }
    }

    private byte[] renderBlock(Bitmap bitmap, int offSetH, int renderH, int w, int lineStartOffSet) {
        byte[] data = buildHeader(renderH, w, lineStartOffSet);
        // h runs over absolute bitmap rows, while h - offSetH gives the row inside the block, so
        // each block's buffer starts at its own row 0.
        for (int h = offSetH; h < offSetH + renderH; h++) {
            for (int iw = 0; iw < w; iw++) {
                int rowOffset = getRowOffset(iw, h - offSetH, w);
                int bitIndex = getBitIndex(iw);

                // Once alpha is masked off, any colour other than pure white sets the bit, and
                // after toMonochrome every non-white pixel is black.
                int t = bitmap.getPixel(iw, h) & colorMask;
                if (t != colorMask) {
                    // 1为黑 0为白色
                    data[rowOffset] = (byte) (((1 << bitIndex)
                            | data[rowOffset]) & 0xff);
                }
            }
        }
        System.out.println(Dump.getHexDump(data));
        return data;
    }

    /**
     * 图片的黑白化与二值化处理。
     * <p>
     * 采用公式Gray=R*0.3+G*0.59+B*0.11把三色的值转变为Gray值，并且让R=G=B。
     * <p>
     * 二值化：把灰度值小于等于阀值的点全部变成黑色，大于这个值的点全部变为白色。
     **/
    public Bitmap toMonochrome(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bitmapGrey = null;
        // The copy is a mutable ARGB_8888 bitmap, so setPixel can rewrite it while the input stays
        // untouched.
        bitmapGrey = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                //得到每点的像素值
                int pixel = bitmapGrey.getPixel(i, j);
                int alpha = pixel & 0xFF000000;
                int red = (pixel & 0x00FF0000) >> 16;
                int green = (pixel & 0x0000FF00) >> 8;
                int blue = pixel & 0x000000FF;
                int newColor = 0;
                // After the weighted grey comes a threshold of 0x5F. Pure red (255,0,0) gives 76
                // and turns black, while pure green gives 150 and turns white.
                double value = (float) red * 0.3 + (float) green * 0.59
                        + (float) blue * 0.11;
                int n = (int) (value);
                if (n <= 0x5F) {
                    newColor = 0;//二值化
                } else {
                    newColor = 0xFF;
                }

                // The original alpha byte is kept, but renderBlock masks it off later, so a fully
                // transparent pixel with zero colour bits still prints black.
                newColor = alpha | (newColor << 16) | (newColor << 8)
                        | newColor;
                bitmapGrey.setPixel(i, j, newColor);
            }
        }
        return bitmapGrey;
    }

    @Override
    public void printString(String data, long timeout, TimeUnit timeUnit) {
        PrintStringCommand cmd;

        String temp = data;
        int size = 100;

        // Sent in chunks of up to 100 characters, each GBK-encoded with its own wait of the given
        // timeout, so 250 characters go out as 100, 100 and 50. An empty string sends nothing.
        while (temp.length() > 0) {
            String needPrint;
            if (temp.length() > size) {
                needPrint = temp.substring(0, size);
                temp = temp.substring(size);
            } else {
                needPrint = temp;
                temp = "";
            }
            try {
                // If GBK encoding of a chunk fails, that chunk is not sent and the loop moves on
                // to the next one.
                cmd = new PrintStringCommand(needPrint.getBytes("GBK"));
                execute(cmd, timeout, timeUnit);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

}
