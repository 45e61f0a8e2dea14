/*
 * Stand-in for the ICC card reader at the far end of Bluetooth and the audio jack (no such device
 * on these machines). It answers the driver's instruction frames
 * LEN(2) FF INS P1 P2 [Lc data] 00 with LEN(2) data SW1 SW2, from what it is sent and what a test
 * gives it: keys, terminal parameters, serial and batch numbers, records, AIDs, CA keys and DOLs
 * are kept in memory; a card is swiped, inserted or tapped and a PIN entered by the test's call.
 */
package com.landicorp.umsicc.stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class IccReader {
    static final Charset GBK = Charset.forName("GBK");
    static final int OK = 0x9000, NOT_SUPPORTED = 0x8E03, BAD_LENGTH = 0x8E01, LC_MISMATCH = 0x8E02,
            LE_NOT_ZERO = 0x8E06, USER_TIMEOUT = 0x8E0A, NO_RECORD = 0x8E22, NO_CARD = 0x8E50,
            NOT_POWERED = 0x8E53, NO_PAPER = 0x8E31, KCV_ERROR = 0xCA02, NO_KEY = 0xCA04,
            NO_COMMON_AID = 0xC103, AID_NOT_LISTED = 0xC104, NO_DOL = 0xC105, NO_RSA_KEY = 0xC106;

    /** A card as the test makes it: its EMV tags (hex tag to value), applications and tracks. */
    public static class Card {
        public final Map<String, byte[]> tags = new HashMap<String, byte[]>();
        public final List<String> aids = new ArrayList<String>();
        public String track1, track2, track3;
        /** Cardholder verification the card asks for: 01 online PIN, 02 offline PIN, 05 certificate. */
        public int cvm = 1;

        public Card tag(String tag, String hex) {
            tags.put(tag, hex(hex));
            return this;
        }

        public Card app(String aid) {
            aids.add(aid);
            return this;
        }
    }

    // What the test gives the device.
    public String bootVersion = "BOOT-1.0", firmwareVersion = "FW-1.0", hardwareVersion = "HW-1.0";
    public char battery = '5';
    /** '1' or '0' for: charging, USB, tracks 1, 2 and 3, old device, PIN pad, Bluetooth. */
    public String features = "00011011";
    public boolean paper = true;
    /** the wait, in seconds, that the last card search asked for */
    public int searchSeconds;
    public final Map<String, byte[]> deviceParams = new HashMap<String, byte[]>();
    /** Lines shown on the screen, by area*256+line; pages printed, as the FF12 bytes. */
    public final Map<Integer, String> screen = new HashMap<Integer, String>();
    public final List<byte[]> printed = new ArrayList<byte[]>();

    // What the device keeps.
    final Map<String, byte[]> keys = new HashMap<String, byte[]>();
    final Map<Integer, Map<String, byte[]>> termParams = new HashMap<Integer, Map<String, byte[]>>();
    final Map<String, byte[]> store = new HashMap<String, byte[]>();
    final Map<String, List<byte[]>> records = new HashMap<String, List<byte[]>>();
    final Map<String, byte[]> aidParams = new LinkedHashMap<String, byte[]>();
    final Map<String, byte[]> caKeys = new LinkedHashMap<String, byte[]>();
    final Map<Integer, byte[]> dols = new HashMap<Integer, byte[]>();
    final Map<String, byte[]> emvData = new HashMap<String, byte[]>();
    final LinkedBlockingQueue<Object[]> cards = new LinkedBlockingQueue<Object[]>();
    final LinkedBlockingQueue<String> pins = new LinkedBlockingQueue<String>();
    Card slot, field, selected;
    String swipedPan;
    boolean powered, contactless;
    List<String> candidates = new ArrayList<String>();

    // The test's calls at the device.
    public void swipe(String track1, String track2, String track3) {
        cards.add(new Object[]{"mag", track1, track2, track3});
    }

    public void insert(Card card) {
        cards.add(new Object[]{"ic", card});
    }

    public void tap(Card card) {
        cards.add(new Object[]{"rf", card});
    }

    public void enterPin(String pin) {
        pins.add(pin);
    }

    /** One request frame in, one reply frame out. */
    public synchronized byte[] answer(byte[] frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int sw;
        try {
            sw = handle(frame, out);
        } catch (RuntimeException e) {
            sw = 0x8E05;
            out.reset();
        }
        byte[] body = out.toByteArray();
        byte[] reply = new byte[body.length + 4];
        reply[0] = (byte) ((body.length + 2) >> 8);
        reply[1] = (byte) (body.length + 2);
        System.arraycopy(body, 0, reply, 2, body.length);
        reply[reply.length - 2] = (byte) (sw >> 8);
        reply[reply.length - 1] = (byte) sw;
        return reply;
    }

    int handle(byte[] f, ByteArrayOutputStream out) {
        if (f.length < 7 || ((f[0] & 0xFF) << 8 | (f[1] & 0xFF)) != f.length - 2 || f[2] != (byte) 0xFF) {
            return BAD_LENGTH;
        }
        int ins = f[3] & 0xFF, p1 = f[4] & 0xFF, p2 = f[5] & 0xFF;
        byte[] data = new byte[0];
        int rest = f.length - 6;
        if (rest > 1) {
            int lc = f[6] & 0xFF, off = 7;
            if (lc == 0 && rest > 3) {
                lc = (f[7] & 0xFF) << 8 | (f[8] & 0xFF);
                off = 9;
            }
            if (off + lc != f.length - 1) {
                return LC_MISMATCH;
            }
            data = Arrays.copyOfRange(f, off, off + lc);
        }
        if (f[f.length - 1] != 0) {
            return LE_NOT_ZERO;
        }
        Map<String, byte[]> tlv = tlv(data);
        switch (ins << 8 | p1) {
            case 0x0000: // reset terminal
                screen.clear();
                powered = false;
                return OK;
            case 0x0400: // terminal information
                out.write(pad(bootVersion, 32), 0, 32);
                out.write(pad(firmwareVersion, 14), 0, 14);
                out.write(pad(hardwareVersion, 32), 0, 32);
                out.write(battery);
                write(out, pad(features, 8));
                return OK;
            case 0x0005:
                return setTermParam(p2, tlv);
            case 0x0007:
                return getTermParam(p2, out);
            case 0x0101:
            case 0x0103:
                return searchCard(tlv, out);
            case 0x0500:
                byte[] text = tlv.get("FF13");
                screen.put((text[0] & 0xFF) << 8 | (text[1] & 0xFF), new String(text, 2, text.length - 2, GBK));
                return OK;
            case 0x0601: // serial number
            case 0x0701: // batch number
                write(out, orDefault(store.get(ins + ":no:" + p2), "000001".getBytes()));
                return OK;
            case 0x0602:
            case 0x0702:
                store.put(ins + ":no:" + p2, data);
                return OK;
            case 0x0B00:
                printed.clear();
                paper = true;
                return OK;
            case 0x0B01:
                out.write(paper ? 0x00 : 0x01);
                return OK;
            case 0x0B02:
                store.put("font", new byte[]{(byte) p2, data[0]});
                return OK;
            case 0x0B03:
            case 0x0B05:
                if (!paper) {
                    return NO_PAPER;
                }
                for (int i = 0; i < (tlv.get("FF11")[0] & 0xFF); i++) {
                    printed.add(tlv.get("FF12"));
                }
                return OK;
            case 0x0E00: case 0x0E01: case 0x0E02: case 0x0E03: case 0x0E04:
            case 0x1000: case 0x1001: case 0x1002: case 0x1003:
            case 0x1400: case 0x1401: case 0x1402: case 0x1403: case 0x1404:
            case 0x1600: case 0x1601: case 0x1602: case 0x1603:
                return recordStore(ins, p1, p2, data, tlv, out);
            case 0x0F00: case 0x1100: case 0x1200: // void, settlement, script: kept as FF5E
                byte[] kept = store.get(ins + ":" + p2);
                if (kept == null) {
                    return ins == 0x11 ? NO_RECORD : OK;
                }
                writeTlv(out, "FF5E", kept);
                return OK;
            case 0x1300: case 0x1500: // certificate, industry id: kept raw
                return store.containsKey(ins + ":" + p2) ? write(out, store.get(ins + ":" + p2)) : NO_RECORD;
            case 0x0F01: case 0x1101: case 0x1201:
                store.put(ins + ":" + p2, tlv.get("FF5E"));
                return OK;
            case 0x1301: case 0x1501:
                store.put(ins + ":" + p2, data);
                return OK;
            case 0x0F02: case 0x1102: case 0x1202: case 0x1302: case 0x1502:
                store.remove(ins + ":" + p2);
                return OK;
            case 0x8100: // AID parameters: type byte, then TLV holding 9F06
                aidParams.put(hex(tlv(Arrays.copyOfRange(data, 1, data.length)).get("9F06")), data);
                return OK;
            case 0x8101:
                aidParams.clear();
                return OK;
            case 0x8109:
                return aidParams.remove(hex(tlv.get("9F06"))) != null ? OK : NO_RECORD;
            case 0x8102: // CA public key: TLV with RID 9F06 and index 9F22
                caKeys.put(hex(tlv.get("9F06")) + hex(tlv.get("9F22")), data);
                return OK;
            case 0x8103:
                byte[] key = caKeys.get(hex(Arrays.copyOfRange(data, 0, 6)));
                return key == null ? NO_RSA_KEY : write(out, key);
            case 0x8104: // FF57 names a key group the driver does not explain: all keys go
                caKeys.clear();
                return OK;
            case 0x8107:
                if (p2 == 0) {
                    dols.put(tlv.get("FF55")[0] & 0xFF, tlv.get("FF56"));
                    return OK;
                }
                return dolData(data[0] + (contactless ? 2 : 0), out, false);
            case 0x8110:
                return startTrade(tlv, out);
            case 0x8111:
                String aid = hex(tlv.get("9F06"));
                if (!candidates.contains(aid)) {
                    return AID_NOT_LISTED;
                }
                select(aid);
                return OK;
            case 0x8112:
                return tradeData(data[3] == 0x06, out);
            case 0x8113:
                return continueTrade(out);
            case 0x8114:
                return finishTrade(p2 == 1, data, out);
            case 0x8116:
                byte[] tags = tlv.get("FF66");
                for (int i = 0; i < tags.length; ) {
                    int n = tagLength(tags, i);
                    String t = hex(Arrays.copyOfRange(tags, i, i + n));
                    if (emvData.containsKey(t)) {
                        writeTlv(out, t, emvData.get(t));
                    }
                    i += n;
                }
                return OK;
            case 0x8117:
                return ecash(p2 == 1, tlv, out);
            case 0x8118:
                return OK;
            case 0x8A01:
                return loadKey(p2, data);
            case 0x8A02:
                return mac(p2, tlv, out);
            case 0x8A03:
                return pin(data, out);
            case 0x8A06:
                return write(out, orDefault(emvData.get("95"), new byte[5]));
            case 0x8B00:
                if (slot == null) {
                    return NO_CARD;
                }
                powered = true;
                writeTlv(out, "FF4F", orDefault(slot.tags.get("ATR"), hex("3B6000000000")));
                return OK;
            case 0x8B01:
                if (!powered) {
                    return NOT_POWERED;
                }
                powered = false;
                return OK;
            case 0x8B02:
                return powered ? write(out, cardApdu(slot, data)) : NOT_POWERED;
            case 0x8B03:
                out.write(slot != null ? 1 : 0);
                return OK;
            default:
                return NOT_SUPPORTED;
        }
    }

    // --- terminal parameters: the set and get commands name the fields by different tags ---
    static final String[] SET_NAMES = {"DF01", "contact", "DF02", "terminalNo", "DF03", "name", "DF04", "batch",
            "DF05", "serial", "DF06", "masterKeyId", "DF07", "ip", "DF08", "port", "DF09", "maxTran", "DF0A", "returns",
            "DF0B", "tpdu", "DF0C", "sendScript", "DF0E", "publicKeyId", "DF0F", "icParam", "DF10", "tmsKeyId",
            "DF11", "tmsIp", "DF12", "tmsPort", "DF13", "lbsIp", "DF14", "lbsPort", "DF1E", "pages"};
    static final String[] GET_NAMES = {"DF01", "contact", "DF02", "terminalNo", "DF03", "name", "DF04", "batch",
            "DF05", "serial", "DF06", "masterKeyId", "DF07", "ip", "DF08", "port", "DF09", "maxTran", "DF0A", "returns",
            "DF0B", "signInId", "DF0C", "impactId", "DF0D", "workKeyId", "DF0E", "publicKeyId", "DF0F", "icParam",
            "DF10", "flowFull", "DF11", "mesgEncrypt", "DF12", "tpdu", "DF13", "sendScript", "DF14", "settlementFlag",
            "DF15", "sslCertId", "DF16", "tmsKeyId", "DF17", "sn", "DF18", "terminalType", "DF19", "tmsIp",
            "DF1A", "tmsPort", "DF1B", "lbsIp", "DF1C", "lbsPort", "DF1D", "printer", "DF1E", "pages"};

    int setTermParam(int id, Map<String, byte[]> tlv) {
        Map<String, byte[]> p = termParams.get(id);
        if (p == null) {
            termParams.put(id, p = new HashMap<String, byte[]>());
        }
        for (int i = 0; i < SET_NAMES.length; i += 2) {
            if (tlv.containsKey(SET_NAMES[i])) {
                p.put(SET_NAMES[i + 1], tlv.get(SET_NAMES[i]));
            }
        }
        return OK;
    }

    /** Fields never set come from deviceParams (what the test gives the device), else empty / 0. */
    int getTermParam(int id, ByteArrayOutputStream out) {
        Map<String, byte[]> p = termParams.get(id);
        for (int i = 0; i < GET_NAMES.length; i += 2) {
            byte[] v = p == null ? null : p.get(GET_NAMES[i + 1]);
            v = v != null ? v : deviceParams.get(GET_NAMES[i + 1]);
            writeTlv(out, GET_NAMES[i], v != null ? v : new byte[]{0});
        }
        return OK;
    }

    // --- cards ---
    int searchCard(Map<String, byte[]> tlv, ByteArrayOutputStream out) {
        int types = tlv.get("FF60")[0];
        searchSeconds = (tlv.get("FF06")[0] & 0xFF) << 8 | (tlv.get("FF06")[1] & 0xFF);
        long end = System.currentTimeMillis() + Math.min(searchSeconds, 60) * 1000L;
        while (true) {
            Object[] c;
            try {
                c = cards.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                c = null;
            }
            if (c == null) {
                return USER_TIMEOUT;
            }
            if (c[0].equals("mag") && (types & 1) != 0) {
                writeTlv(out, "FF4E", new byte[]{(byte) 0xFF});
                for (int i = 1; i <= 3; i++) {
                    if (c[i] != null) {
                        writeTlv(out, "FF2" + (i + 2), ((String) c[i]).getBytes());
                    }
                }
                String t2 = (String) c[2];
                swipedPan = t2 != null && t2.indexOf('=') > 0 ? t2.substring(0, t2.indexOf('=')) : null;
                return OK;
            }
            boolean rf = c[0].equals("rf");
            if (!c[0].equals("mag") && (types & (rf ? 4 : 2)) != 0) {
                contactless = rf;
                if (rf) {
                    field = (Card) c[1];
                } else {
                    slot = (Card) c[1];
                }
                writeTlv(out, "FF4E", new byte[]{0});
                return OK;
            }
        }
    }

    /** The card's answer to an APDU: SELECT by name and GET DATA of one of its tags. */
    static byte[] cardApdu(Card card, byte[] apdu) {
        if (apdu.length >= 5 && apdu[0] == 0x00 && apdu[1] == (byte) 0xA4) {
            String name = hex(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)));
            if (card.aids.contains(name)) {
                ByteArrayOutputStream fci = new ByteArrayOutputStream();
                writeTlv(fci, "84", hex(name));
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                writeTlv(r, "6F", fci.toByteArray());
                return concat(r.toByteArray(), hex("9000"));
            }
            return hex("6A82");
        }
        if (apdu.length >= 4 && apdu[0] == (byte) 0x80 && apdu[1] == (byte) 0xCA) {
            String t = hex(Arrays.copyOfRange(apdu, 2, 4)).replaceFirst("^00", "");
            if (card.tags.containsKey(t)) {
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                writeTlv(r, t, card.tags.get(t));
                return concat(r.toByteArray(), hex("9000"));
            }
            return hex("6A88");
        }
        return hex("6D00");
    }

    Card card() {
        return contactless ? field : slot;
    }

    // --- PBOC trade ---
    int startTrade(Map<String, byte[]> tlv, ByteArrayOutputStream out) {
        Card card = card();
        if (card == null) {
            return NO_CARD;
        }
        emvData.clear();
        emvData.putAll(card.tags);
        for (String t : new String[]{"FF49", "9C", "9F02", "9F03", "9A", "9F21"}) {
            if (tlv.containsKey(t)) {
                emvData.put(t, tlv.get(t));
            }
        }
        emvData.put("95", new byte[5]);
        candidates = new ArrayList<String>();
        for (String aid : card.aids) {
            for (String loaded : aidParams.keySet()) {
                if (aid.startsWith(loaded) && !candidates.contains(aid)) {
                    candidates.add(aid);
                }
            }
        }
        if (candidates.isEmpty()) {
            return NO_COMMON_AID;
        }
        if (candidates.size() == 1) {
            select(candidates.get(0));
            return OK;
        }
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (String aid : candidates) {
            byte[] a = hex(aid);
            list.write(0x1B);
            list.write(a.length);
            list.write(a, 0, a.length);
            byte[] label = orDefault(card.tags.get("50"), new byte[0]);
            list.write(label.length);
            list.write(label, 0, label.length);
            list.write(candidates.indexOf(aid) + 1);
        }
        writeTlv(out, "FF4B", list.toByteArray());
        selected = null;
        return OK;
    }

    void select(String aid) {
        selected = card();
        emvData.put("4F", hex(aid));
        emvData.put("9F06", hex(aid));
    }

    String pan() {
        Card card = card();
        return card != null && card.tags.containsKey("5A") ? hex(card.tags.get("5A")).replace("F", "") : swipedPan;
    }

    int tradeData(boolean full, ByteArrayOutputStream out) {
        if (selected == null) {
            return AID_NOT_LISTED;
        }
        if (!full) {
            return continueTrade(out);
        }
        writeTlv(out, "FF60", new byte[]{(byte) selected.cvm});
        String pan = pan();
        writeTlv(out, "FF03", hex(pan.length() % 2 == 0 ? pan : pan + "F"));
        if (selected.cvm == 5) {
            writeTlv(out, "FF61", new byte[]{0});
            writeTlv(out, "FF62", orDefault(selected.tags.get("9F61"), new byte[0]));
        }
        return OK;
    }

    /** First cryptogram: the card asks to go online; FF56 carries the online DOL data. */
    int continueTrade(ByteArrayOutputStream out) {
        if (selected == null) {
            return AID_NOT_LISTED;
        }
        emvData.put("9F27", new byte[]{(byte) 0x80});
        ByteArrayOutputStream dol = new ByteArrayOutputStream();
        int sw = dolData(contactless ? 3 : 1, dol, true);
        if (sw != OK) {
            return sw;
        }
        writeTlv(out, "FF55", new byte[]{0});
        writeTlv(out, "FF65", new byte[]{1});
        writeTlv(out, "FF56", dol.toByteArray());
        byte[] track2 = selected.tags.get("57");
        writeTlv(out, "FF66", track2 == null ? new byte[0] : hex(track2).replace("F", "").getBytes());
        return OK;
    }

    /** Second cryptogram after the issuer's answer: 02 approved (TC) or 03 declined (AAC). */
    int finishTrade(boolean approve, byte[] issuerData, ByteArrayOutputStream out) {
        if (selected == null) {
            return AID_NOT_LISTED;
        }
        emvData.putAll(tlv(issuerData));
        emvData.put("9F27", new byte[]{(byte) (approve ? 0x40 : 0x00)});
        ByteArrayOutputStream dol = new ByteArrayOutputStream();
        int sw = dolData(contactless ? 4 : 2, dol, true);
        if (sw != OK) {
            return sw;
        }
        writeTlv(out, "FF55", new byte[]{0});
        writeTlv(out, "FF65", new byte[]{(byte) (approve ? 2 : 3)});
        writeTlv(out, "FF56", dol.toByteArray());
        return OK;
    }

    /** The TLV of the tags a DOL lists, with their current values; counted form puts the count first. */
    int dolData(int type, ByteArrayOutputStream out, boolean counted) {
        byte[] dol = dols.get(type);
        if (dol == null) {
            return NO_DOL;
        }
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        int count = 0;
        for (int i = 0; i < dol.length; ) {
            int n = tagLength(dol, i);
            String t = hex(Arrays.copyOfRange(dol, i, i + n));
            i += n + 1;
            if (emvData.containsKey(t)) {
                writeTlv(items, t, emvData.get(t));
                count++;
            }
        }
        if (counted) {
            out.write(count);
        }
        write(out, items.toByteArray());
        return OK;
    }

    int ecash(boolean balanceOnly, Map<String, byte[]> tlv, ByteArrayOutputStream out) {
        Card card = card();
        if (card == null) {
            return NO_CARD;
        }
        byte[] balance = orDefault(card.tags.get("9F79"), new byte[6]);
        if (balanceOnly) {
            return write(out, balance);
        }
        long left = Long.parseLong(hex(balance)) - Long.parseLong(hex(tlv.get("9F02")));
        if (left < 0) {
            writeTlv(out, "FF65", new byte[]{3});
            return OK;
        }
        card.tags.put("9F79", hex(String.format("%012d", left)));
        writeTlv(out, "FF65", new byte[]{2});
        writeTlv(out, "FF55", new byte[]{0});
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(1);
        writeTlv(data, "9F79", card.tags.get("9F79"));
        writeTlv(out, "FF56", data.toByteArray());
        return OK;
    }

    // --- keys, MAC and PIN (3DES, keys kept as loaded) ---
    int loadKey(int type, byte[] data) {
        byte[] key = Arrays.copyOfRange(data, 2, 18), kcv = Arrays.copyOfRange(data, 18, 22);
        if (!Arrays.equals(kcv, new byte[4])
                && !Arrays.equals(kcv, Arrays.copyOf(des(key, new byte[8], false), 4))) {
            return KCV_ERROR;
        }
        keys.put(type + ":" + (data[0] & 0xFF), key);
        return OK;
    }

    int mac(int mode, Map<String, byte[]> tlv, ByteArrayOutputStream out) {
        byte[] key = keys.get("3:" + (tlv.get("FF43")[0] & 0xFF));
        if (key == null) {
            return NO_KEY;
        }
        byte[] data = tlv.get("FF10");
        byte[] mac = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                mac[j] ^= data[i + j];
            }
            if (mode == 2) {
                mac = des(key, mac, false);
            }
        }
        writeTlv(out, "FF0E", mode == 2 ? mac : des(key, mac, false));
        return OK;
    }

    /** ISO 9564 format 0 block of the entered PIN and the card's PAN, under the PIN key. */
    int pin(byte[] data, ByteArrayOutputStream out) {
        byte[] key = keys.get("2:" + (data[0] & 0xFF));
        if (key == null) {
            return NO_KEY;
        }
        String pin;
        try {
            pin = pins.poll(Math.min(data[2] & 0xFF, 60), TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            pin = null;
        }
        if (pin == null) {
            return USER_TIMEOUT;
        }
        byte[] block = hex(String.format("%02d", pin.length()) + (pin + "FFFFFFFFFFFFFF").substring(0, 14));
        String pan = pan() == null ? "000000000000000" : "000000000000000" + pan();
        byte[] panBlock = hex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= panBlock[i];
        }
        return write(out, des(key, block, false));
    }

    static byte[] des(byte[] key16, byte[] block, boolean decrypt) {
        try {
            byte[] k = concat(key16, Arrays.copyOf(key16, 8));
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"),
                    new IvParameterSpec(new byte[8]));
            return c.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // --- record stores: flow 0E, offline 10, failed offline 16, sign info 14; P2 is the store ---
    int recordStore(int group, int op, int p2, byte[] data, Map<String, byte[]> tlv, ByteArrayOutputStream out) {
        String name = group + ":" + p2;
        List<byte[]> list = records.get(name);
        if (list == null) {
            records.put(name, list = new ArrayList<byte[]>());
        }
        boolean clear = group == 0x0E ? op == 4 : op == 3;
        boolean update = (group == 0x0E && op == 3) || (group == 0x14 && op == 4);
        if (op == 0) {
            out.write(list.size() >> 8);
            out.write(list.size());
        } else if (op == 1) {
            list.add(data);
        } else if (clear) {
            list.clear();
        } else {
            int found = -1;
            byte[] no = update ? Arrays.copyOf(data, 3) : tlv.get("FF01");
            for (int i = 0; i < list.size() && no != null; i++) {
                found = Arrays.equals(Arrays.copyOf(list.get(i), 3), no) ? i : found;
            }
            if (no == null) {
                byte[] index = tlv.get("FF02");
                found = ((index[0] & 0xFF) << 8 | (index[1] & 0xFF)) - 1;
            }
            if (found < 0 || found >= list.size()) {
                return NO_RECORD;
            }
            if (update) {
                list.set(found, data);
            } else {
                write(out, list.get(found));
            }
        }
        return OK;
    }

    // --- TLV and hex ---
    static int tagLength(byte[] b, int i) {
        int n = 1;
        if ((b[i] & 0x1F) == 0x1F) {
            while (i + n < b.length && (b[i + n++] & 0x80) != 0) {
            }
        }
        return n;
    }

    /** The elements up to the first one that does not parse (data that is not TLV gives none). */
    static Map<String, byte[]> tlv(byte[] b) {
        Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
        for (int i = 0; i < b.length; ) {
            if (i + 2 > b.length || i + tagLength(b, i) >= b.length) {
                break;
            }
            int n = tagLength(b, i);
            String tag = hex(Arrays.copyOfRange(b, i, i + n));
            i += n;
            int len = b[i++] & 0xFF;
            if (len > 0x80) {
                int k = len & 0x7F;
                if (k > 2 || i + k > b.length) {
                    break;
                }
                len = 0;
                for (int j = 0; j < k; j++) {
                    len = len << 8 | (b[i++] & 0xFF);
                }
            }
            if (i + len > b.length) {
                break;
            }
            m.put(tag, Arrays.copyOfRange(b, i, i + len));
            i += len;
        }
        return m;
    }

    static void writeTlv(ByteArrayOutputStream out, String tag, byte[] value) {
        write(out, hex(tag));
        if (value.length > 0xFF) {
            out.write(0x82);
            out.write(value.length >> 8);
        } else if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        write(out, value);
    }

    static int write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
        return OK;
    }

    static byte[] orDefault(byte[] v, byte[] d) {
        return v != null ? v : d;
    }

    static byte[] pad(String s, int n) {
        return Arrays.copyOf(s.getBytes(), n);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
