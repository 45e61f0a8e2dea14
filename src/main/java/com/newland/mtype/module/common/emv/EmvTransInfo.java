/*
 * Holds the data of one EMV card transaction as plain fields, each paired through @EmvTagDefined
 * with an integer tag number, plus one untagged raw tlvData buffer. Values go in through the
 * setters and come out through the getters or the one-line toString dump. No getter or setter
 * touches more than its own field, so setters can be called in any order. Byte arrays are stored
 * and returned by reference, and object fields stay null until set. QPBOCModule's start methods
 * return an instance of this class.
 */
package com.newland.mtype.module.common.emv;

import java.util.Arrays;

/**
 * Tag numbers in the annotations are written in decimal. Converting to hex gives the usual form,
 * e.g. 40823 = 0x9F00 (40704) + 0x77 (119) = 0x9F77.
 */
public class EmvTransInfo extends AbstractEmvPackage {
    /**
     * Tag 155 = 0x9B, a one-byte tag; the value is kept as raw bytes with no length check.
     */
    @EmvTagDefined(tag = 155)
    private byte[] TSI;
    /**
     * Tag 40823 = 0x9F77; raw bytes, null until set.
     */
    @EmvTagDefined(tag = 40823)
    private byte[] cloadlimit;
    /**
     * Tag 40824 = 0x9F78, next to cloadlimit's tag; raw bytes.
     */
    @EmvTagDefined(tag = 40824)
    private byte[] singlelimit;
    /**
     * Tag 57207 = 0xDF77; raw bytes.
     */
    @EmvTagDefined(tag = 57207)
    private byte[] pbocLog;
    /**
     * Tag 90 = 0x5A, held as a String rather than bytes, so any byte-to-text conversion happens
     * outside this class.
     */
    @EmvTagDefined(tag = 90)
    private String cardNo;
    /**
     * Tag 40734 = 0x9F1E, held as a String.
     */
    @EmvTagDefined(tag = 40734)
    private String interface_device_serial_number;
    /**
     * Tag 24372 = 0x5F34, held as a String.
     */
    @EmvTagDefined(tag = 24372)
    private String cardSequenceNumber;
    /**
     * Tag 24356 = 0x5F24; the String is stored as given, with no date parsing or format check.
     */
    @EmvTagDefined(tag = 24356)
    private String cardExpirationDate;
    /**
     * Tag 40742 = 0x9F26; raw bytes.
     */
    @EmvTagDefined(tag = 40742)
    private byte[] appCryptogram;
    /**
     * Tag 57205 = 0xDF75 as a boxed Integer, so null means unset and toString prints "null".
     */
    @EmvTagDefined(tag = 57205)
    private Integer executeRslt;
    /**
     * Tag 40743 = 0x9F27 as a primitive byte: it defaults to 0 and cannot be told apart from an
     * unset value. toString widens it to a signed int, so 0x80 prints as -128.
     */
    @EmvTagDefined(tag = 40743)
    private byte cryptogramInformationData;
    /**
     * Tag 40720 = 0x9F10; raw bytes.
     */
    @EmvTagDefined(tag = 40720)
    private byte[] issuerApplicationData;
    /**
     * Tag 40759 = 0x9F37; raw bytes.
     */
    @EmvTagDefined(tag = 40759)
    private byte[] unpredictableNumber;
    /**
     * Tag 40758 = 0x9F36; raw bytes.
     */
    @EmvTagDefined(tag = 40758)
    private byte[] appTransactionCounter;
    /**
     * Tag 149 = 0x95; raw bytes.
     */
    @EmvTagDefined(tag = 149)
    private byte[] terminalVerificationResults;
    /**
     * Tag 154 = 0x9A, held as a String apart from transaction_time.
     */
    @EmvTagDefined(tag = 154)
    private String transactionDate;
    /**
     * Tag 156 = 0x9C as a boxed Integer. SecondIssuanceRequest maps the same tag to a byte array,
     * so moving the value between them needs a conversion.
     */
    @EmvTagDefined(tag = 156)
    private Integer transactionType;
    /**
     * Tag 40706 = 0x9F02; the amount stays a String, with no numeric parsing here.
     */
    @EmvTagDefined(tag = 40706)
    private String amountAuthorisedNumeric;
    /**
     * Tag 24362 = 0x5F2A, held as a String.
     */
    @EmvTagDefined(tag = 24362)
    private String transactionCurrencyCode;
    /**
     * Tag 130 = 0x82; raw bytes.
     */
    @EmvTagDefined(tag = 130)
    private byte[] applicationInterchangeProfile;
    /**
     * Tag 40730 = 0x9F1A, held as a String.
     */
    @EmvTagDefined(tag = 40730)
    private String terminalCountryCode;
    /**
     * Tag 40707 = 0x9F03, a String like amountAuthorisedNumeric.
     */
    @EmvTagDefined(tag = 40707)
    private String amountOtherNumeric;
    /**
     * Tag 40768 = 0x9F40; raw bytes.
     */
    @EmvTagDefined(tag = 40768)
    private byte[] additionalTerminalCapabilities;
    /**
     * Tag 40820 = 0x9F74; raw bytes.
     */
    @EmvTagDefined(tag = 40820)
    private byte[] ecIssuerAuthorizationCode;
    /**
     * Tag 40756 = 0x9F34; raw bytes.
     */
    @EmvTagDefined(tag = 40756)
    private byte[] cvmRslt;
    /**
     * Tag 40757 = 0x9F35, held as a String.
     */
    @EmvTagDefined(tag = 40757)
    private String terminalType;
    /**
     * Tag 132 = 0x84; raw bytes.
     */
    @EmvTagDefined(tag = 132)
    private byte[] dedicatedFileName;
    /**
     * Tag 40713 = 0x9F09, held as a String.
     */
    @EmvTagDefined(tag = 40713)
    private String appVersionNumberTerminal;
    /**
     * Tag 40769 = 0x9F41; raw bytes.
     */
    @EmvTagDefined(tag = 40769)
    private byte[] transactionSequenceCounter;
    /**
     * Tag 145 = 0x91, the same tag and type as SecondIssuanceRequest.issuerAuthenticationData.
     */
    @EmvTagDefined(tag = 145)
    private byte[] issuerAuthenticationData;
    /**
     * Tags 113 = 0x71 and 114 = 0x72 (next field) match the two issuer script fields of
     * SecondIssuanceRequest.
     */
    @EmvTagDefined(tag = 113)
    private byte[] issuerScriptTemplate1;
    @EmvTagDefined(tag = 114)
    private byte[] issuerScriptTemplate2;
    /**
     * Tag 57137 = 0xDF31; raw bytes.
     */
    @EmvTagDefined(tag = 57137)
    private byte[] scriptExecuteRslt;
    /**
     * Tag 40803 = 0x9F63; raw bytes.
     */
    @EmvTagDefined(tag = 40803)
    private byte[] cardProductIdatification;
    /**
     * Tag 138 = 0x8A as a String, the same tag and type as in SecondIssuanceRequest.
     */
    @EmvTagDefined(tag = 138)
    private String authorisationResponseCode;
    /**
     * Tags 57138 to 57140 (0xDF32 to 0xDF34) run on through this and the next two fields. The
     * third is a String and the others are bytes.
     */
    @EmvTagDefined(tag = 57138)
    private byte[] chipSerialNo;
    @EmvTagDefined(tag = 57139)
    private byte[] sessionKeyData;
    @EmvTagDefined(tag = 57140)
    private String terminalReadingTime;
    /**
     * Tag 57143 = 0xDF37 as a boxed Integer, null until set.
     */
    @EmvTagDefined(tag = 57143)
    private Integer onLinePin;
    /**
     * Tag 40825 = 0x9F79, a String. qpbocCardFunds below uses 40797 = 0x9F5D.
     */
    @EmvTagDefined(tag = 40825)
    private String pbocCardFunds;
    @EmvTagDefined(tag = 40797)
    private String qpbocCardFunds;
    /**
     * Tag 40755 = 0x9F33; raw bytes.
     */
    @EmvTagDefined(tag = 40755)
    private byte[] terminal_capabilities;
    /**
     * Tag 57212 = 0xDF7C, kept as bytes, while transactionType above is an Integer.
     */
    @EmvTagDefined(tag = 57212)
    private byte[] inner_transaction_type;
    /**
     * Tag 87 = 0x57; raw bytes.
     */
    @EmvTagDefined(tag = 87)
    private byte[] track_2_eqv_data;
    /**
     * Tag 79 = 0x4F. aid_terminal below uses a different tag, 40710 = 0x9F06.
     */
    @EmvTagDefined(tag = 79)
    private byte[] aid_card;
    /**
     * Tag 40737 = 0x9F21, held as a String.
     */
    @EmvTagDefined(tag = 40737)
    private String transaction_time;
    /**
     * Tag 57206 = 0xDF76, between executeRslt (57205) and pbocLog (57207); raw bytes.
     */
    @EmvTagDefined(tag = 57206)
    private byte[] errorcode;
    /**
     * Tag 40761 = 0x9F39, held as a String.
     */
    @EmvTagDefined(tag = 40761)
    private String point_of_service_entry_mode;
    @EmvTagDefined(tag = 40710)
    private byte[] aid_terminal;
    /**
     * Tag 40722 = 0x9F12. app_lab below uses 80 = 0x50, and both are raw bytes.
     */
    @EmvTagDefined(tag = 40722)
    private byte[] app_name;
    @EmvTagDefined(tag = 80)
    private byte[] app_lab;
    /**
     * Tag 57208 = 0xDF78, the same tag as SecondIssuanceRequest.enIC55.
     */
    @EmvTagDefined(tag = 57208)
    private byte[] encript_ic55_data;
    /**
     * Tag 57209 = 0xDF79, the same tag as SecondIssuanceRequest.pbocKsn.
     */
    @EmvTagDefined(tag = 57209)
    private byte[] ksn;
    private byte[] tlvData;

    /**
     * Builds one line naming every field in declaration order. Arrays go through Arrays.toString,
     * so null prints "null" and bytes print as signed decimals, e.g. {0x9F, 0x02} prints "[-97,
     * 2]". Strings and Integers are concatenated directly, so null prints "null". A new field
     * shows up only if added here by hand.
     */
    @Override
    public String toString() {
        return "EmvTransInfo [TSI=" + Arrays.toString(this.TSI) + ", cloadlimit=" + Arrays.toString(this.cloadlimit) + ", singlelimit=" + Arrays.toString(this.singlelimit) + ", pbocLog=" + Arrays.toString(this.pbocLog) + ", cardNo=" + this.cardNo + ", interface_device_serial_number=" + this.interface_device_serial_number + ", cardSequenceNumber=" + this.cardSequenceNumber + ", cardExpirationDate=" + this.cardExpirationDate + ", appCryptogram=" + Arrays.toString(this.appCryptogram) + ", executeRslt=" + this.executeRslt + ", cryptogramInformationData=" + ((int) this.cryptogramInformationData) + ", issuerApplicationData=" + Arrays.toString(this.issuerApplicationData) + ", unpredictableNumber=" + Arrays.toString(this.unpredictableNumber) + ", appTransactionCounter=" + Arrays.toString(this.appTransactionCounter) + ", terminalVerificationResults=" + Arrays.toString(this.terminalVerificationResults) + ", transactionDate=" + this.transactionDate + ", transactionType=" + this.transactionType + ", amountAuthorisedNumeric=" + this.amountAuthorisedNumeric + ", transactionCurrencyCode=" + this.transactionCurrencyCode + ", applicationInterchangeProfile=" + Arrays.toString(this.applicationInterchangeProfile) + ", terminalCountryCode=" + this.terminalCountryCode + ", amountOtherNumeric=" + this.amountOtherNumeric + ", additionalTerminalCapabilities=" + Arrays.toString(this.additionalTerminalCapabilities) + ", ecIssuerAuthorizationCode=" + Arrays.toString(this.ecIssuerAuthorizationCode) + ", cvmRslt=" + Arrays.toString(this.cvmRslt) + ", terminalType=" + this.terminalType + ", dedicatedFileName=" + Arrays.toString(this.dedicatedFileName) + ", appVersionNumberTerminal=" + this.appVersionNumberTerminal + ", transactionSequenceCounter=" + Arrays.toString(this.transactionSequenceCounter) + ", issuerAuthenticationData=" + Arrays.toString(this.issuerAuthenticationData) + ", issuerScriptTemplate1=" + Arrays.toString(this.issuerScriptTemplate1) + ", issuerScriptTemplate2=" + Arrays.toString(this.issuerScriptTemplate2) + ", scriptExecuteRslt=" + Arrays.toString(this.scriptExecuteRslt) + ", cardProductIdatification=" + Arrays.toString(this.cardProductIdatification) + ", authorisationResponseCode=" + this.authorisationResponseCode + ", chipSerialNo=" + Arrays.toString(this.chipSerialNo) + ", sessionKeyData=" + Arrays.toString(this.sessionKeyData) + ", terminalReadingTime=" + this.terminalReadingTime + ", onLinePin=" + this.onLinePin + ", pbocCardFunds=" + this.pbocCardFunds + ", qpbocCardFunds=" + this.qpbocCardFunds + ", terminal_capabilities=" + Arrays.toString(this.terminal_capabilities) + ", inner_transaction_type=" + Arrays.toString(this.inner_transaction_type) + ", track_2_eqv_data=" + Arrays.toString(this.track_2_eqv_data) + ", aid_card=" + Arrays.toString(this.aid_card) + ", transaction_time=" + this.transaction_time + ", errorcode=" + Arrays.toString(this.errorcode) + ", point_of_service_entry_mode=" + this.point_of_service_entry_mode + ", aid_terminal=" + Arrays.toString(this.aid_terminal) + ", app_name=" + Arrays.toString(this.app_name) + ", app_lab=" + Arrays.toString(this.app_lab) + ", encript_ic55_data=" + Arrays.toString(this.encript_ic55_data) + ", ksn=" + Arrays.toString(this.ksn) + ", tlvData=" + Arrays.toString(this.tlvData) + "]";
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes show up in this object.
     * Every byte-array getter in this class works the same way.
     */
    public byte[] getTSI() {
        return this.TSI;
    }

    /**
     * Stores the caller's array by reference, and null clears the value. Every setter in this
     * class is a plain assignment with no validation.
     */
    public void setTSI(byte[] tSI) {
        this.TSI = tSI;
    }

    public byte[] getApp_lab() {
        return this.app_lab;
    }

    public void setApp_lab(byte[] app_lab) {
        this.app_lab = app_lab;
    }

    public byte[] getAdditionalTerminalCapabilities() {
        return this.additionalTerminalCapabilities;
    }

    public byte[] getAid_card() {
        return this.aid_card;
    }

    public byte[] getAid_terminal() {
        return this.aid_terminal;
    }

    public String getAmountAuthorisedNumeric() {
        return this.amountAuthorisedNumeric;
    }

    public String getAmountOtherNumeric() {
        return this.amountOtherNumeric;
    }

    public byte[] getAppCryptogram() {
        return this.appCryptogram;
    }

    public byte[] getApplicationInterchangeProfile() {
        return this.applicationInterchangeProfile;
    }

    public byte[] getAppTransactionCounter() {
        return this.appTransactionCounter;
    }

    public String getAppVersionNumberTerminal() {
        return this.appVersionNumberTerminal;
    }

    public String getAuthorisationResponseCode() {
        return this.authorisationResponseCode;
    }

    public String getCardExpirationDate() {
        return this.cardExpirationDate;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public byte[] getCardProductIdatification() {
        return this.cardProductIdatification;
    }

    public String getCardSequenceNumber() {
        return this.cardSequenceNumber;
    }

    public byte[] getChipSerialNo() {
        return this.chipSerialNo;
    }

    public byte[] getCloadlimit() {
        return this.cloadlimit;
    }

    /**
     * Returns 0 when never set, since the field is a primitive byte.
     */
    public byte getCryptogramInformationData() {
        return this.cryptogramInformationData;
    }

    public byte[] getCvmRslt() {
        return this.cvmRslt;
    }

    public byte[] getDedicatedFileName() {
        return this.dedicatedFileName;
    }

    public byte[] getEcIssuerAuthorizationCode() {
        return this.ecIssuerAuthorizationCode;
    }

    public byte[] getEncript_ic55_data() {
        return this.encript_ic55_data;
    }

    public byte[] getErrorcode() {
        return this.errorcode;
    }

    /**
     * May return null, and unboxing that into an int would throw NullPointerException.
     */
    public Integer getExecuteRslt() {
        return this.executeRslt;
    }

    public byte[] getInner_transaction_type() {
        return this.inner_transaction_type;
    }

    public String getInterface_device_serial_number() {
        return this.interface_device_serial_number;
    }

    public byte[] getIssuerApplicationData() {
        return this.issuerApplicationData;
    }

    public byte[] getIssuerAuthenticationData() {
        return this.issuerAuthenticationData;
    }

    public byte[] getIssuerScriptTemplate1() {
        return this.issuerScriptTemplate1;
    }

    public byte[] getIssuerScriptTemplate2() {
        return this.issuerScriptTemplate2;
    }

    public byte[] getKsn() {
        return this.ksn;
    }

    public Integer getOnLinePin() {
        return this.onLinePin;
    }

    public String getPbocCardFunds() {
        return this.pbocCardFunds;
    }

    public byte[] getPbocLog() {
        return this.pbocLog;
    }

    public String getPoint_of_service_entry_mode() {
        return this.point_of_service_entry_mode;
    }

    public String getQpbocCardFunds() {
        return this.qpbocCardFunds;
    }

    public byte[] getScriptExecuteRslt() {
        return this.scriptExecuteRslt;
    }

    public byte[] getSessionKeyData() {
        return this.sessionKeyData;
    }

    public byte[] getSinglelimit() {
        return this.singlelimit;
    }

    public byte[] getTerminal_capabilities() {
        return this.terminal_capabilities;
    }

    public String getTerminalCountryCode() {
        return this.terminalCountryCode;
    }

    public String getTerminalReadingTime() {
        return this.terminalReadingTime;
    }

    public String getTerminalType() {
        return this.terminalType;
    }

    public byte[] getTerminalVerificationResults() {
        return this.terminalVerificationResults;
    }

    /**
     * Returns whatever was last passed to setTlvData, or null. No tagged field is derived from it
     * here.
     */
    public byte[] getTlvData() {
        return this.tlvData;
    }

    public byte[] getTrack_2_eqv_data() {
        return this.track_2_eqv_data;
    }

    public String getTransaction_time() {
        return this.transaction_time;
    }

    public String getTransactionCurrencyCode() {
        return this.transactionCurrencyCode;
    }

    public String getTransactionDate() {
        return this.transactionDate;
    }

    public byte[] getTransactionSequenceCounter() {
        return this.transactionSequenceCounter;
    }

    public Integer getTransactionType() {
        return this.transactionType;
    }

    public byte[] getUnpredictableNumber() {
        return this.unpredictableNumber;
    }

    public void setAdditionalTerminalCapabilities(byte[] additionalTerminalCapabilities) {
        this.additionalTerminalCapabilities = additionalTerminalCapabilities;
    }

    public void setAid_card(byte[] aid_card) {
        this.aid_card = aid_card;
    }

    public void setAid_terminal(byte[] aid_terminal) {
        this.aid_terminal = aid_terminal;
    }

    public void setAmountAuthorisedNumeric(String amountAuthorisedNumeric) {
        this.amountAuthorisedNumeric = amountAuthorisedNumeric;
    }

    public void setAmountOtherNumeric(String amountOtherNumeric) {
        this.amountOtherNumeric = amountOtherNumeric;
    }

    public void setAppCryptogram(byte[] appCryptogram) {
        this.appCryptogram = appCryptogram;
    }

    public void setApplicationInterchangeProfile(byte[] applicationInterchangeProfile) {
        this.applicationInterchangeProfile = applicationInterchangeProfile;
    }

    public void setAppTransactionCounter(byte[] appTransactionCounter) {
        this.appTransactionCounter = appTransactionCounter;
    }

    public void setAppVersionNumberTerminal(String appVersionNumberTerminal) {
        this.appVersionNumberTerminal = appVersionNumberTerminal;
    }

    public void setAuthorisationResponseCode(String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
    }

    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardProductIdatification(byte[] cardProductIdatification) {
        this.cardProductIdatification = cardProductIdatification;
    }

    public void setCardSequenceNumber(String cardSequenceNumber) {
        this.cardSequenceNumber = cardSequenceNumber;
    }

    public void setChipSerialNo(byte[] chipSerialNo) {
        this.chipSerialNo = chipSerialNo;
    }

    public void setCloadlimit(byte[] cloadlimit) {
        this.cloadlimit = cloadlimit;
    }

    /**
     * Accepts any byte, so values from 0x80 upward are stored as negative numbers.
     */
    public void setCryptogramInformationData(byte cryptogramInformationData) {
        this.cryptogramInformationData = cryptogramInformationData;
    }

    public void setCvmRslt(byte[] cvmRslt) {
        this.cvmRslt = cvmRslt;
    }

    public void setDedicatedFileName(byte[] dedicatedFileName) {
        this.dedicatedFileName = dedicatedFileName;
    }

    public void setEcIssuerAuthorizationCode(byte[] ecIssuerAuthorizationCode) {
        this.ecIssuerAuthorizationCode = ecIssuerAuthorizationCode;
    }

    public void setEncript_ic55_data(byte[] encript_ic55_data) {
        this.encript_ic55_data = encript_ic55_data;
    }

    public void setErrorcode(byte[] errorcode) {
        this.errorcode = errorcode;
    }

    public void setExecuteRslt(Integer executeRslt) {
        this.executeRslt = executeRslt;
    }

    public void setInner_transaction_type(byte[] inner_transaction_type) {
        this.inner_transaction_type = inner_transaction_type;
    }

    public void setInterface_device_serial_number(String interface_device_serial_number) {
        this.interface_device_serial_number = interface_device_serial_number;
    }

    public void setIssuerApplicationData(byte[] issuerApplicationData) {
        this.issuerApplicationData = issuerApplicationData;
    }

    public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
        this.issuerAuthenticationData = issuerAuthenticationData;
    }

    public void setIssuerScriptTemplate1(byte[] issuerScriptTemplate1) {
        this.issuerScriptTemplate1 = issuerScriptTemplate1;
    }

    public void setIssuerScriptTemplate2(byte[] issuerScriptTemplate2) {
        this.issuerScriptTemplate2 = issuerScriptTemplate2;
    }

    public void setKsn(byte[] ksn) {
        this.ksn = ksn;
    }

    public void setOnLinePin(Integer onLinePin) {
        this.onLinePin = onLinePin;
    }

    public void setPbocCardFunds(String pbocCardFunds) {
        this.pbocCardFunds = pbocCardFunds;
    }

    public void setPbocLog(byte[] pbocLog) {
        this.pbocLog = pbocLog;
    }

    public void setPoint_of_service_entry_mode(String point_of_service_entry_mode) {
        this.point_of_service_entry_mode = point_of_service_entry_mode;
    }

    public void setQpbocCardFunds(String qpbocCardFunds) {
        this.qpbocCardFunds = qpbocCardFunds;
    }

    public void setScriptExecuteRslt(byte[] scriptExecuteRslt) {
        this.scriptExecuteRslt = scriptExecuteRslt;
    }

    public void setSessionKeyData(byte[] sessionKeyData) {
        this.sessionKeyData = sessionKeyData;
    }

    public void setSinglelimit(byte[] singlelimit) {
        this.singlelimit = singlelimit;
    }

    public void setTerminal_capabilities(byte[] terminal_capabilities) {
        this.terminal_capabilities = terminal_capabilities;
    }

    public void setTerminalCountryCode(String terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    public void setTerminalReadingTime(String terminalReadingTime) {
        this.terminalReadingTime = terminalReadingTime;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setTerminalVerificationResults(byte[] terminalVerificationResults) {
        this.terminalVerificationResults = terminalVerificationResults;
    }

    /**
     * Replaces only the raw buffer; the tagged fields keep their values, so the two can disagree
     * when set separately.
     */
    public void setTlvData(byte[] tlvData) {
        this.tlvData = tlvData;
    }

    public void setTrack_2_eqv_data(byte[] track_2_eqv_data) {
        this.track_2_eqv_data = track_2_eqv_data;
    }

    public void setTransaction_time(String transaction_time) {
        this.transaction_time = transaction_time;
    }

    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionSequenceCounter(byte[] transactionSequenceCounter) {
        this.transactionSequenceCounter = transactionSequenceCounter;
    }

    /**
     * Passing null marks the type as unset, and toString then prints "null".
     */
    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public void setUnpredictableNumber(byte[] unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
    }
}
