/*
 * Converts between EMV data objects and BER-TLV bytes using a static table of known tags. pack
 * reflects over each class from the concrete type up to, but not including, AbstractEmvPackage,
 * encodes every non-null annotated field with encode, then adds the package's external tags.
 * unpack walks the same way with decode and removes each claimed tag, so whatever remains becomes
 * the external package. refOf treats tags missing from the table as variable-length binary.
 */
package com.newland.mtypex.codec.iso.emv;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.common.ExCode;
import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvTagDefined;
import com.newland.mtype.module.common.emv.EmvTagRef;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * EMV数据打包器：标签表，以及{@link EmvTagDefined}标注的对象与BER-TLV之间的转换。
 * <p>
 * A field goes under its annotated tag, in the form the tag's format gives: a String of a numeric
 * tag ("n") as BCD right-aligned in the tag's length ("1235" under 9F02 gives 00 00 00 00 12 35), of
 * a compressed numeric tag ("cn") as BCD padded with F on the right, of an alphanumeric tag ("an",
 * "ans") as ASCII, of a binary tag ("b") as the bytes its hex text names. Integer, int and byte
 * fields go big-endian in the tag's length (one byte when the tag has no fixed length), byte[]
 * fields as they are. Null fields are left out; the external tags of the package follow the fields.
 * Tags the target class has no field for are kept as its external tags when unpacking.
 */
public class EmvPackager {

    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * Filled once by the static initializer and never changed afterwards; keyed by the tag value
     * as an int, so 5F2A is 0x5F2A.
     */
    private static final Map<Integer, EmvTagRef> TAG_REFS = new HashMap<Integer, EmvTagRef>();

    static {
        // tag, name, format, length in bytes (0 = variable)
        ref(0x4F, "AID (card)", "b", 0);
        ref(0x50, "Application Label", "ans", 0);
        ref(0x57, "Track 2 Equivalent Data", "b", 0);
        // Ten bytes of cn hold up to 20 digits; encode does not pad cn values to this length, it
        // only appends F to make the digit count even.
        ref(0x5A, "PAN", "cn", 10);
        ref(0x5F24, "Application Expiration Date", "n", 3);
        ref(0x5F2A, "Transaction Currency Code", "n", 2);
        ref(0x5F34, "PAN Sequence Number", "n", 1);
        ref(0x71, "Issuer Script Template 1", "b", 0);
        ref(0x72, "Issuer Script Template 2", "b", 0);
        ref(0x82, "Application Interchange Profile", "b", 2);
        ref(0x84, "Dedicated File Name", "b", 0);
        ref(0x89, "Authorisation Code", "an", 6);
        ref(0x8A, "Authorisation Response Code", "an", 2);
        ref(0x91, "Issuer Authentication Data", "b", 0);
        ref(0x95, "Terminal Verification Results", "b", 5);
        ref(0x9A, "Transaction Date", "n", 3);
        ref(0x9B, "Transaction Status Information", "b", 2);
        ref(0x9C, "Transaction Type", "n", 1);
        ref(0x9F02, "Amount, Authorised", "n", 6);
        ref(0x9F03, "Amount, Other", "n", 6);
        ref(0x9F06, "AID (terminal)", "b", 0);
        ref(0x9F09, "Application Version Number (terminal)", "b", 2);
        ref(0x9F10, "Issuer Application Data", "b", 0);
        ref(0x9F12, "Application Preferred Name", "ans", 0);
        ref(0x9F1A, "Terminal Country Code", "n", 2);
        ref(0x9F1B, "Terminal Floor Limit", "b", 4);
        ref(0x9F1E, "Interface Device Serial Number", "an", 8);
        ref(0x9F21, "Transaction Time", "n", 3);
        ref(0x9F22, "CA Public Key Index", "b", 1);
        ref(0x9F26, "Application Cryptogram", "b", 8);
        ref(0x9F27, "Cryptogram Information Data", "b", 1);
        ref(0x9F33, "Terminal Capabilities", "b", 3);
        ref(0x9F34, "CVM Results", "b", 3);
        ref(0x9F35, "Terminal Type", "n", 1);
        ref(0x9F36, "Application Transaction Counter", "b", 2);
        ref(0x9F37, "Unpredictable Number", "b", 4);
        ref(0x9F39, "POS Entry Mode", "n", 1);
        ref(0x9F40, "Additional Terminal Capabilities", "b", 5);
        ref(0x9F41, "Transaction Sequence Counter", "b", 0);
        ref(0x9F5D, "Available Offline Spending Amount", "n", 6);
        ref(0x9F63, "Card Product Identification", "b", 0);
        ref(0x9F66, "Terminal Transaction Qualifiers", "b", 4);
        ref(0x9F74, "EC Issuer Authorisation Code", "b", 0);
        ref(0x9F77, "EC Balance Limit", "b", 0);
        ref(0x9F78, "EC Single Transaction Limit", "b", 0);
        ref(0x9F79, "EC Balance", "n", 6);
        ref(0x9F7B, "EC Terminal Transaction Limit", "b", 0);
        ref(0xDF01, "Application Selection Indicator", "b", 1);
        ref(0xDF02, "CA Public Key Modulus", "b", 0);
        ref(0xDF03, "CA Public Key Checksum", "b", 0);
        ref(0xDF04, "CA Public Key Exponent", "b", 0);
        ref(0xDF05, "CA Public Key Expiry", "an", 0);
        ref(0xDF06, "CA Public Key Hash Algorithm", "b", 1);
        ref(0xDF07, "CA Public Key Algorithm", "b", 1);
        ref(0xDF11, "TAC Default", "b", 5);
        ref(0xDF12, "TAC Online", "b", 5);
        ref(0xDF13, "TAC Denial", "b", 5);
        ref(0xDF14, "Default DDOL", "b", 0);
        ref(0xDF15, "Threshold for Biased Random Selection", "b", 4);
        ref(0xDF16, "Max Target Percentage", "b", 1);
        ref(0xDF17, "Target Percentage", "b", 1);
        ref(0xDF18, "Online PIN Capability", "b", 1);
        ref(0xDF31, "Script Result", "b", 0);
        ref(0xDF32, "Chip Serial Number", "b", 0);
        ref(0xDF33, "Session Key Data", "b", 0);
        ref(0xDF34, "Terminal Reading Time", "n", 0);
        ref(0xDF35, "Tags Required", "b", 0);
        ref(0xDF37, "Online PIN", "b", 1);
        ref(0xDF70, "Media Type", "b", 1);
        ref(0xDF71, "PBOC Transaction Step", "b", 1);
        ref(0xDF72, "Force Online", "b", 1);
        ref(0xDF73, "Account Selected Indicator", "b", 1);
        ref(0xDF74, "Online PIN Parameters / Flow Number", "b", 0);
        ref(0xDF75, "Execute Result", "b", 1);
        ref(0xDF76, "Error Code", "b", 0);
        ref(0xDF77, "PBOC Log", "b", 0);
        ref(0xDF78, "Encrypted IC Data", "b", 0);
        ref(0xDF79, "KSN", "b", 0);
        ref(0xDF7C, "Inner Transaction Type", "b", 1);
    }

    private static void ref(int tag, String name, String format, int len) {
        TAG_REFS.put(tag, new EmvTagRef(tag, name, format, len));
    }

    public Map<Integer, EmvTagRef> getTagRefs() {
        // Returns a read-only view of the shared table; callers cannot add tags, so unknown tags
        // always fall back to refOf's binary default.
        return Collections.unmodifiableMap(TAG_REFS);
    }

    /**
     * 将对象的标注字段及外部标签打包为TLV
     */
    public byte[] pack(AbstractEmvPackage emvPackage) {
        TLVPackage tlv = ISOUtils.newTlvPackage();
        try {
            // Subclass fields are appended before superclass fields, so the TLV order follows the
            // hierarchy from the concrete class upward; the loop relies on the object extending
            // AbstractEmvPackage to stop.
            for (Class<?> c = emvPackage.getClass(); c != AbstractEmvPackage.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    EmvTagDefined def = field.getAnnotation(EmvTagDefined.class);
                    if (def == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(emvPackage);
                    if (value != null) {
                        tlv.append(def.tag(), encode(def.tag(), value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new DeviceRTException(ExCode.SERIALIZE_OR_UNSERIALIZE_FAILED, "emv pack failed!", e);
        }
        // The external package is packed and parsed into the same TLV so its tags are written
        // after the annotated fields.
        tlv.unpack(emvPackage.getExternalPackage().pack());
        return tlv.pack();
    }

    /**
     * 将TLV解析为指定类的对象；没有对应字段的标签存为外部标签
     */
    public <T extends AbstractEmvPackage> T unpack(byte[] data, Class<T> clazz) {
        TLVPackage tlv = ISOUtils.newTlvPackage();
        // Null data gives an empty TLV, so no annotated field is set and the external package
        // stays empty.
        if (data != null) {
            tlv.unpack(data);
        }
        try {
            // The target class needs an accessible no-argument constructor; a missing or failing
            // one surfaces as SERIALIZE_OR_UNSERIALIZE_FAILED.
            T result = clazz.getDeclaredConstructor().newInstance();
            for (Class<?> c = clazz; c != AbstractEmvPackage.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    EmvTagDefined def = field.getAnnotation(EmvTagDefined.class);
                    // If two fields in the hierarchy share a tag, the subclass field takes the
                    // value and deletes the tag, so the superclass field stays unset.
                    if (def == null || tlv.getValue(def.tag()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(result, decode(def.tag(), tlv.getValue(def.tag()), field.getType()));
                    tlv.deleteByTag(def.tag());
                }
            }
            // What is left has no field in the class.
            result.getExternalPackage().unpack(tlv.pack());
            // EmvTransInfo also keeps the raw input bytes, including tags already mapped to
            // fields; with null data it receives null.
            if (result instanceof EmvTransInfo) {
                ((EmvTransInfo) result).setTlvData(data);
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new DeviceRTException(ExCode.SERIALIZE_OR_UNSERIALIZE_FAILED, "emv unpack failed!", e);
        }
    }

    private static EmvTagRef refOf(int tag) {
        EmvTagRef ref = TAG_REFS.get(tag);
        // Tags outside the table are treated as binary with no fixed length, e.g. 0xDF7F encodes a
        // String as the bytes of its hex text.
        return ref != null ? ref : new EmvTagRef(tag, "", "b", 0);
    }

    /**
     * byte[] wins over every format, and any Number goes through intValue, so a Long or Double is
     * cut to int before being written in the tag's length, e.g. 500 under 9F1B (b, 4) gives 00 00
     * 01 F4.
     */
    private static byte[] encode(int tag, Object value) {
        EmvTagRef ref = refOf(tag);
        int len = ref.getMaxLen();
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof Number) {
            return ISOUtils.intToBytes(((Number) value).intValue(), len == 0 ? 1 : len, true);
        }
        String s = value.toString();
        String format = ref.getFormat();
        if ("n".equals(format)) {
            // Example: 156 under 5F2A (n, 2 bytes) is padded to four digits, 0156, giving 01 56.
            return ISOUtils.str2bcd(len == 0 ? s : ISOUtils.padleft(s, len * 2, '0'), true);
        } else if ("cn".equals(format)) {
            // Example: 1234567 under 5A has an odd digit count, becomes 1234567F and packs to 12
            // 34 56 7F.
            return ISOUtils.str2bcd(s.length() % 2 == 0 ? s : s + "F", false);
        } else if (format.startsWith("an")) {
            return s.getBytes(ASCII);
        }
        // Remaining formats, b included, expect hex text, so a binary field holding the String
        // 9F01 yields the two bytes 9F 01.
        return ISOUtils.hex2byte(s);
    }

    /**
     * Chosen by the field's declared type first, then by the tag's format; Integer and int take
     * all value bytes big-endian, so 00 00 01 F4 decodes to 500.
     */
    private static Object decode(int tag, byte[] value, Class<?> type) {
        if (type == byte[].class) {
            return value;
        }
        if (type == Integer.class || type == int.class) {
            return ISOUtils.bytesToInt(value, 0, value.length, true);
        }
        if (type == Byte.class || type == byte.class) {
            // A byte field keeps only the last byte, so 01 02 decodes to 2, and an empty value to
            // 0.
            return value.length == 0 ? (byte) 0 : value[value.length - 1];
        }
        String format = refOf(tag).getFormat();
        // cn values lose every trailing F character, so 12 34 56 7F reads back as 1234567, undoing
        // the pad added by encode.
        if ("cn".equals(format)) {
            String s = ISOUtils.hexString(value);
            int end = s.length();
            while (end > 0 && s.charAt(end - 1) == 'F') {
                end--;
            }
            return s.substring(0, end);
        } else if (format.startsWith("an")) {
            return new String(value, ASCII);
        }
        // Binary and numeric formats both come back as hex text; a numeric value therefore keeps
        // its leading zeros, so 01 56 reads as 0156.
        return ISOUtils.hexString(value);
    }
}
