/*
 * Holds the TLV tag names, as hex strings, that actions use as keys into the Hashtable returned by
 * TlvEncoder.parse. Several constants with a _2 or _3 suffix carry the same string as an earlier
 * constant, so either name finds the same item in a parsed response.
 */
package com.landicorp.umsicc.driver;

/**
 * TLV tag names used by the device instructions.
 */
public class TlvTags {
    /**
     * Lookups compare these strings exactly, so a key matches only when it is written in the same
     * case and width as the parser's keys.
     */
    public static final String TAG_FF03 = "FF03";
    public static final String TAG_FF04 = "FF04";
    public static final String TAG_FF05 = "FF05";
    public static final String TAG_FF06 = "FF06";
    public static final String TAG_FF07 = "FF07";
    public static final String TAG_FF08 = "FF08";
    public static final String TAG_FF09 = "FF09";
    /**
     * RequestSpecialCardAction reads FF23, FF24 and FF25 as the text of magnetic tracks 1, 2 and 3
     * when the card-type byte reports a magnetic card.
     */
    public static final String TAG_FF23 = "FF23";
    public static final String TAG_FF24 = "FF24";
    public static final String TAG_FF25 = "FF25";

    public static final String TAG_FF10 = "FF10";

    /**
     * ComputeMacAction takes the computed MAC from the FF0E item of the response.
     */
    public static final String TAG_FF0E = "FF0E";
    public static final String TAG_FF0F = "FF0F";

    public static final String TAG_FF11 = "FF11";
    public static final String TAG_FF12 = "FF12";
    public static final String TAG_FF13 = "FF13";

    public static final String TAG_FF15 = "FF15";
    public static final String TAG_FF16 = "FF16";
    public static final String TAG_FF17 = "FF17";
    public static final String TAG_FF18 = "FF18";
    public static final String TAG_FF19 = "FF19";

    public static final String TAG_FF1A = "FF1A";

    public static final String TAG_FF1B = "FF1B";
    public static final String TAG_FF1C = "FF1C";

    public static final String TAG_FF1E = "FF1E";
    public static final String TAG_FF1F = "FF1F";

    public static final String TAG_FF20 = "FF20";
    public static final String TAG_FF21 = "FF21";
    public static final String TAG_FF22 = "FF22";
    /**
     * These three repeat the strings of TAG_FF23, TAG_FF24 and TAG_FF25, so changing one value
     * would split lookups that now reach the same item.
     */
    public static final String TAG_FF23_2 = "FF23";
    public static final String TAG_FF24_2 = "FF24";
    public static final String TAG_FF25_2 = "FF25";

    public static final String TAG_FF26 = "FF26";
    public static final String TAG_FF27 = "FF27";
    public static final String TAG_FF28 = "FF28";
    public static final String TAG_FF29 = "FF29";
    public static final String TAG_FF2A = "FF2A";
    public static final String TAG_FF2B = "FF2B";

    public static final String TAG_FF40 = "FF40";

    public static final String TAG_FF42 = "FF42";

    public static final String TAG_FF43 = "FF43";

    public static final String TAG_FF44 = "FF44";
    public static final String TAG_FF45 = "FF45";
    public static final String TAG_FF49 = "FF49";
    /**
     * StartPbocTransactionAction parses the FF4B item as a list of AID entries.
     */
    public static final String TAG_FF4B = "FF4B";
    /**
     * Two-character names such as this one sit beside four-character ones, and each string is used
     * exactly as given, with no padding.
     */
    public static final String TAG_9C = "9C";
    public static final String TAG_9F02 = "9F02";
    public static final String TAG_9F03 = "9F03";
    public static final String TAG_9A = "9A";
    public static final String TAG_9F21 = "9F21";
    /**
     * Same string as TAG_FF06.
     */
    public static final String TAG_FF06_2 = "FF06";

    /**
     * The first value byte of FF4E selects the card type in RequestSpecialCardAction: 0x00 for an
     * IC card and 0xFF for a magnetic card.
     */
    public static final String TAG_FF4E = "FF4E";

    public static final String TAG_9F06 = "9F06";
    public static final String TAG_FF55 = "FF55";
    public static final String TAG_FF56 = "FF56";
    public static final String TAG_FF57 = "FF57";

    public static final String TAG_FF66 = "FF66";

    public static final String TAG_DF31 = "DF31";
    public static final String TAG_9F27 = "9F27";

    public static final String TAG_FF60 = "FF60";
    /**
     * Same string as TAG_FF03.
     */
    public static final String TAG_FF03_2 = "FF03";

    public static final String TAG_FF61 = "FF61";
    public static final String TAG_FF62 = "FF62";
    public static final String TAG_FF63 = "FF63";
    public static final String TAG_FF64 = "FF64";
    public static final String TAG_FF65 = "FF65";

    /**
     * Same string as TAG_FF66.
     */
    public static final String TAG_FF66_2 = "FF66";

    public static final String TAG_DF01 = "DF01";
    public static final String TAG_DF02 = "DF02";
    public static final String TAG_DF03 = "DF03";

    public static final String TAG_DF04 = "DF04";
    public static final String TAG_DF05 = "DF05";
    public static final String TAG_DF06 = "DF06";
    public static final String TAG_DF07 = "DF07";
    public static final String TAG_DF08 = "DF08";
    public static final String TAG_DF09 = "DF09";
    public static final String TAG_DF0A = "DF0A";
    public static final String TAG_DF0B = "DF0B";

    public static final String TAG_DF0C = "DF0C";
    public static final String TAG_DF0D = "DF0D";
    public static final String TAG_DF0E = "DF0E";
    public static final String TAG_DF0F = "DF0F";

    /**
     * Same string as TAG_DF0B.
     */
    public static final String TAG_DF0B_2 = "DF0B";
    public static final String TAG_DF10 = "DF10";
    public static final String TAG_DF11 = "DF11";
    public static final String TAG_DF12 = "DF12";
    public static final String TAG_DF13 = "DF13";
    public static final String TAG_DF14 = "DF14";

    /**
     * These three repeat TAG_DF10, TAG_DF11 and TAG_DF14.
     */
    public static final String TAG_DF10_2 = "DF10";
    public static final String TAG_DF11_2 = "DF11";
    public static final String TAG_DF14_2 = "DF14";

    public static final String TAG_DF15 = "DF15";
    public static final String TAG_DF16 = "DF16";
    /**
     * Same string as TAG_DF12.
     */
    public static final String TAG_DF12_2 = "DF12";

    /**
     * These two repeat TAG_DF0C and TAG_DF13.
     */
    public static final String TAG_DF0C_2 = "DF0C";
    public static final String TAG_DF13_2 = "DF13";

    public static final String TAG_FF5E = "FF5E";
    /**
     * TAG_FF5E_2 and TAG_FF5E_3 both equal TAG_FF5E.
     */
    public static final String TAG_FF5E_2 = "FF5E";
    public static final String TAG_FF5E_3 = "FF5E";

    public static final String TAG_FF4F = "FF4F";

    public static final String TAG_FF01 = "FF01";
    public static final String TAG_FF02 = "FF02";

    public static final String TAG_DF17 = "DF17";
    public static final String TAG_DF18 = "DF18";
    public static final String TAG_DF19 = "DF19";
    public static final String TAG_DF1A = "DF1A";
    public static final String TAG_DF1B = "DF1B";
    public static final String TAG_DF1C = "DF1C";
    public static final String TAG_DF1D = "DF1D";
    public static final String TAG_DF1E = "DF1E";
}
