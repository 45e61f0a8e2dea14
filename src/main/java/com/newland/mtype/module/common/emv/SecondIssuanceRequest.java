/*
 * Carries a set of tagged byte-array and String values, each paired through @EmvTagDefined with an
 * integer tag and set or read through plain accessors that store and return references. Tags 138,
 * 113, 114, 145, 57208 and 57209 repeat those of EmvTransInfo with the same Java types, so those
 * values can be copied across field by field. Tag 156 is the exception: it is an Integer there and
 * bytes here.
 */
package com.newland.mtype.module.common.emv;

import java.util.Arrays;

public class SecondIssuanceRequest extends AbstractEmvPackage {
    /**
     * Tag 156 = 0x9C held as raw bytes, unlike the Integer EmvTransInfo uses for the same tag.
     */
    @EmvTagDefined(tag = 156)
    private byte[] transType;
    /**
     * Tag 57141 = 0xDF35; raw bytes, a tag that EmvTransInfo does not declare.
     */
    @EmvTagDefined(tag = 57141)
    private byte[] tagsRequired;
    @EmvTagDefined(tag = 138)
    private String authorisationResponseCode;
    /**
     * Tag 137 = 0x89 as bytes, next to authorisationResponseCode's tag 138 = 0x8A, which is a
     * String.
     */
    @EmvTagDefined(tag = 137)
    private byte[] authorisationCode;
    /**
     * Tags 113 = 0x71 and 114 = 0x72 (next field), both raw bytes.
     */
    @EmvTagDefined(tag = 113)
    private byte[] issuerScriptTemplate1;
    @EmvTagDefined(tag = 114)
    private byte[] issuerScriptTemplate2;
    @EmvTagDefined(tag = 145)
    private byte[] issuerAuthenticationData;
    /**
     * Tags 57208 = 0xDF78 and 57209 = 0xDF79 (next field) match EmvTransInfo.encript_ic55_data and
     * ksn.
     */
    @EmvTagDefined(tag = 57208)
    private byte[] enIC55;
    @EmvTagDefined(tag = 57209)
    private byte[] pbocKsn;

    /**
     * Prints arrays through Arrays.toString, as signed decimals or "null". Only
     * authorisationResponseCode is concatenated as a String.
     */
    @Override
    public String toString() {
        return "SecondIssuanceRequest [transType=" + Arrays.toString(this.transType) + ", tagsRequired=" + Arrays.toString(this.tagsRequired) + ", authorisationResponseCode=" + this.authorisationResponseCode + ", authorisationCode=" + Arrays.toString(this.authorisationCode) + ", issuerScriptTemplate1=" + Arrays.toString(this.issuerScriptTemplate1) + ", issuerScriptTemplate2=" + Arrays.toString(this.issuerScriptTemplate2) + ", issuerAuthenticationData=" + Arrays.toString(this.issuerAuthenticationData) + ", enIC55=" + Arrays.toString(this.enIC55) + ", pbocKsn=" + Arrays.toString(this.pbocKsn) + "]";
    }

    /**
     * Returns the stored array itself. All accessors here assign or return references with no
     * copying or checks.
     */
    public byte[] getTransType() {
        return this.transType;
    }

    public void setTransType(byte[] transType) {
        this.transType = transType;
    }

    public byte[] getTagsRequired() {
        return this.tagsRequired;
    }

    public void setTagsRequired(byte[] tagsRequired) {
        this.tagsRequired = tagsRequired;
    }

    public String getAuthorisationResponseCode() {
        return this.authorisationResponseCode;
    }

    public void setAuthorisationResponseCode(String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
    }

    public byte[] getIssuerScriptTemplate1() {
        return this.issuerScriptTemplate1;
    }

    public void setIssuerScriptTemplate1(byte[] issuerScriptTemplate1) {
        this.issuerScriptTemplate1 = issuerScriptTemplate1;
    }

    public byte[] getIssuerScriptTemplate2() {
        return this.issuerScriptTemplate2;
    }

    public void setIssuerScriptTemplate2(byte[] issuerScriptTemplate2) {
        this.issuerScriptTemplate2 = issuerScriptTemplate2;
    }

    public byte[] getIssuerAuthenticationData() {
        return this.issuerAuthenticationData;
    }

    public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
        this.issuerAuthenticationData = issuerAuthenticationData;
    }

    public byte[] getAuthorisationCode() {
        return this.authorisationCode;
    }

    public void setAuthorisationCode(byte[] authorisationCode) {
        this.authorisationCode = authorisationCode;
    }

    public byte[] getPbocKsn() {
        return this.pbocKsn;
    }

    public void setPbocKsn(byte[] pbocKsn) {
        this.pbocKsn = pbocKsn;
    }

    public byte[] getEnIC55() {
        return this.enIC55;
    }

    public void setEnIC55(byte[] enIC55) {
        this.enIC55 = enIC55;
    }
}
