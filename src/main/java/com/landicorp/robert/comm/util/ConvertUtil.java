package com.landicorp.robert.comm.util;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 转换处理工具类
 */
public class ConvertUtil {

    /**
     * 是否为空，包括""和"null"
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        if (str.trim().equals("")) {
            return true;
        }
        // The comparison is made after trimming and is case-sensitive, so " null " counts as blank
        // but "NULL" does not.
        if (str.trim().equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为小数值
     */
    public static boolean isFloat(String num) {
        try {
            // parseFloat also accepts surrounding whitespace and forms such as "1e3" or "NaN". A
            // null argument throws inside the try and is caught, so null gives false.
            Float.parseFloat(num);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 将一个字节列表返回成字节数组
     */
    public static byte[] toByteArray(List list) {
        byte[] result = new byte[list.size()];
        for (int i = 0; i < result.length; i++) {
            // Each element must be a Byte: any other type throws ClassCastException, and a null
            // element throws NullPointerException on unboxing.
            result[i] = (Byte) list.get(i);
        }
        return result;
    }

    /**
     * 比较区域
     */
    public static boolean regionEquals(byte[] data1, int offset, byte[] data2,
                                       int len) {
        byte[] temp = new byte[len];
        // Copies len bytes from data1 starting at offset, and throws if that range runs past
        // data1. The result is true only when data2 has exactly len bytes with the same values.
        System.arraycopy(data1, offset, temp, 0, len);
        return Arrays.equals(temp, data2);
    }

    /**
     * 将日期字符串从源格式转换为目标格式，解析失败返回""
     */
    public static String reformatDate(String sourceFormat,
                                      String targetFormat, String date) {
        String result = "";
        try {
            // A ParseException from either step leaves result as "", which is what the caller then
            // gets.
            Date parsed = new SimpleDateFormat(sourceFormat).parse(date);
            result = new SimpleDateFormat(targetFormat).format(parsed);
        } catch (ParseException localParseException) {
        }
        return result;
    }

    /**
     * short值的字节数组表示
     */
    public static byte[] shortToBytes(short s) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (s & 0x00FF);
        // The low byte comes first, e.g. 0x1234 gives {0x34, 0x12}.
        bytes[1] = (byte) ((s & 0xFF00) >> 8);
        return bytes;
    }

    public static byte[] shortsToBytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {

            // Each short takes two consecutive slots, low byte first, so n shorts give 2n bytes.
            byte[] shortBytes = shortToBytes(shorts[i]);
            bytes[2 * i] = shortBytes[0];
            bytes[2 * i + 1] = shortBytes[1];
        }
        return bytes;
    }

    public static short[] bytesToShorts(byte[] bytes) {
        // Expects an even length. With an odd length the last pass reads bytes[i + 1] past the end
        // and throws.
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0, j = 0; i < bytes.length; i += 2) {
            // byte高低位和int/short高低位存放时的顺序不等（255 = -1）
            short s = (short) ((short) (bytes[i] & 0xFF) | (short) (bytes[i + 1] << 8 & 0xFF00));
            // Example: {0x34, 0x12} gives 0x1234. The 0xFF mask keeps a low byte such as 0xFF from
            // sign-extending to -1 and overwriting the high bits.
            shorts[j++] = s;
        }
        return shorts;
    }

    /**
     * 将字符串转换成16进制
     */
    public static String stringToHexSpaced(String string) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        StringBuilder str = new StringBuilder("");
        // getBytes() uses the platform default charset, so output for non-ASCII text depends on
        // the device. For example, "AB" gives "41 42".
        byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            str.append(hexDigits[((bytes[i] & 0xF0) >> 4)]);
            str.append(hexDigits[(bytes[i] & 0xF)]);
            str.append(' ');
        }
        // trim drops the space appended after the last byte.
        return str.toString().trim();
    }

    /**
     * 将十六进制转换位字符串
     */
    public static String hexToString(String hex) {
        String digits = "0123456789ABCDEF";
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Only uppercase digits are found by indexOf; the value is masked to one byte.
            // Example: "4A" gives 4*16+10 = 74, which is 'J'. Input with spaces, such as
            // stringToHexSpaced output, is misread because the pairs shift.
            bytes[i] = (byte) (0xFF & digits
                    .indexOf(hexChars[(i * 2)])
                    * 16 + digits.indexOf(hexChars[(i * 2 + 1)]));
        }
        try {
            return new String(bytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
        }
        // ISO-8859-1 is a charset every Java platform must support, so this fallback is not
        // expected to run.
        return "";
    }

    public static String bytesToHex(byte[] bytes, boolean spaced) {
        String strHex = "";
        StringBuilder sb = new StringBuilder("");
        if (bytes == null) {
            return "";
        }
        for (int n = 0; n < bytes.length; n++) {
            // The 0xFF mask turns a negative byte such as -1 into 255, giving "ff". Single digits
            // are padded, so {0x0A, -1} becomes "0A FF" with spacing or "0AFF" without.
            strHex = Integer.toHexString(bytes[n] & 0xFF);
            sb.append((strHex.length() == 1) ? ("0" + strHex) : strHex); // 每个字节由两个字符表示，位数不够，高位补0
            if (spaced) {
                sb.append(" ");
            }
        }
        // trim removes the separator after the last byte when spaced is true.
        return sb.toString().toUpperCase().trim();
    }

    /**
     * Gives the same result as bytesToHex(bytes, false).
     */
    public static String bytesToHexCompact(byte[] bytes) {
        String strHex = "";
        StringBuilder sb = new StringBuilder("");
        if (bytes == null) {
            return "";
        }
        for (int n = 0; n < bytes.length; n++) {
            strHex = Integer.toHexString(bytes[n] & 0xFF);
            sb.append((strHex.length() == 1) ? ("0" + strHex) : strHex); // 每个字节由两个字符表示，位数不够，高位补0

        }
        return sb.toString().toUpperCase().trim();
    }

    public static byte[] hexToBytes(String strHex) {
        int m = 0, n = 0;
        // Integer division drops a trailing odd character.
        int l = strHex.length() / 2;
        System.out.println(l);
        byte[] ret = new byte[l];
        for (int i = 0; i < l; i++) {
            m = i * 2 + 1;
            n = m + 1;
            // decode accepts upper- or lowercase digits, and a non-hex pair throws
            // NumberFormatException. byteValue wraps values above 0x7F, so "FF" becomes -1.
            ret[i] = Integer.decode(
                    "0x" + strHex.substring(i * 2, m) + strHex.substring(m, n))
                    .byteValue();
        }
        return ret;
    }

    /**
     * 字符串转Unicode
     */
    public static String toUnicodeEscapes(String string) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            String hexString = Integer.toHexString(c | 0x10000).substring(1);
            sb.append(new StringBuilder().append("\\u").append(hexString).toString());
        }
        return sb.toString();
    }

    /**
     * Unicode转字符串，每6个字符为一个转义序列
     */
    public static String fromUnicodeEscapes(String escaped) {

        // Only whole 6-character groups are decoded and any remainder is dropped. The first two
        // characters of each group are skipped without being checked.
        int i = escaped.length() / 6;

        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < i; j++) {

            String tmp = escaped.substring(j * 6, (j + 1) * 6);

            String substring = tmp.substring(2, 4);

            String code = new StringBuilder().append(substring)
                    .append("00").toString();

            String code2 = tmp.substring(4);

            int i1 = Integer.valueOf(code, 16);

            int i2 = Integer.valueOf(code2, 16);

            char[] chars = Character.toChars(i1 + i2);

            sb.append(new String(chars));

        }
        return sb.toString();
    }

    /**
     * 把 字节数组转化为 整型值 低字节保存在第一位数组元素，依次类推
     *
     * @param b
     *            字节缓冲区
     */
    public static int bytesToIntLE(byte[] b) {
        int result = 0;
        for (int n = 0; n < b.length; n++) {
            int bitNu = n * 8;
            // The mask at each position stops sign extension, e.g. {0x01, 0x02} gives 0x0201 =
            // 513. Java int shifts use only the low 5 bits of the distance, so a fifth byte (shift
            // 32) lands on the lowest byte again.
            result += ((b[n] << bitNu) & (0x000000FF << bitNu));
        }
        return result;
    }

    /**
     * 把 整型值转化为 4字节数组，低字节在前
     */
    public static byte[] intToBytes(int value) {
        int len = 4;
        byte[] result = new byte[len];
        for (int n = 0; n < result.length; n++) {
            // Example: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}. This is the inverse of
            // bytesToIntLE for 4 bytes.
            result[n] = (byte) ((value >> (n * 8)) & 0XFF); // 注意数据溢出
        }
        return result;
    }
}
