/*
 * Holds the parameters that start an EMV transaction; EmvModuleImpl.startTrans wraps one in a
 * StartTransCommand. Each field is paired with an EMV tag number through @EmvTagDefined for
 * AbstractEmvPackage, and the class only stores values through plain getters and setters.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvTagDefined;

import java.util.Arrays;

public class EmvTransContext extends AbstractEmvPackage {

    /**
     * 9F02 is the EMV Amount, Authorised (Numeric) tag; the value is kept as a string.
     */
    @EmvTagDefined(tag = 0x9F02)
    private String amountAuthorisedNumeric;


    /**
     * 9F03 is the EMV Amount, Other (Numeric) tag, also kept as a string.
     */
    @EmvTagDefined(tag = 0x9F03)
    private String amountOtherNumeric;


    /**
     * 9C is the EMV Transaction Type tag.
     */
    @EmvTagDefined(tag = 0x9C)
    private int transactionType;

    @EmvTagDefined(tag = 0xDF7C)
    private int innerTransactionType;

    @EmvTagDefined(tag = 0xDF70)
    private int mediaType;

    @EmvTagDefined(tag = 0xDF71)
    private int pbocTransStep;

    @EmvTagDefined(tag = 0xDF72)
    private int forceOnline;

    @EmvTagDefined(tag = 0xDF73)
    private int acctSelectedIndicator;

    @EmvTagDefined(tag = 0xDF74)
    private byte[] onlinePinParams;


    /**
     * EmvTransParams uses the same tag DF35 for the output of EmvModuleImpl.encodeTagList.
     */
    @EmvTagDefined(tag = 0xDF35)
    private byte[] tagsRequired;

    @EmvTagDefined(tag = 0xDF74)
    private byte[] flowNo;

    @Override
    public String toString() {
        // Byte arrays go through Arrays.toString, so their contents appear rather than array
        // identities, and a null array prints as "null".
        return "EmvTransContext [amountAuthorisedNumeric=" + amountAuthorisedNumeric + ", amountOtherNumeric="
                + amountOtherNumeric + ", transactionType=" + transactionType + ", innerTransactionType="
                + innerTransactionType + ", mediaType=" + mediaType + ", pbocTransStep=" + pbocTransStep
                + ", forceOnline=" + forceOnline + ", acctSelectedIndicator=" + acctSelectedIndicator
                + ", onlinePinParams=" + Arrays.toString(onlinePinParams) + ", tagsRequired="
                + Arrays.toString(tagsRequired) + ", flowNo=" + Arrays.toString(flowNo) + "]";
    }
    
    public String getAmountAuthorisedNumeric() {
        return amountAuthorisedNumeric;
    }

    public void setAmountAuthorisedNumeric(String amountAuthorisedNumeric) {
        this.amountAuthorisedNumeric = amountAuthorisedNumeric;
    }

    public String getAmountOtherNumeric() {
        return amountOtherNumeric;
    }

    public void setAmountOtherNumeric(String amountOtherNumeric) {
        this.amountOtherNumeric = amountOtherNumeric;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getPbocTransStep() {
        return pbocTransStep;
    }

    public void setPbocTransStep(int pbocTransStep) {
        this.pbocTransStep = pbocTransStep;
    }

    public int getForceOnline() {
        return forceOnline;
    }

    public void setForceOnline(int forceOnline) {
        this.forceOnline = forceOnline;
    }

    public int getAcctSelectedIndicator() {
        return acctSelectedIndicator;
    }

    public void setAcctSelectedIndicator(int acctSelectedIndicator) {
        this.acctSelectedIndicator = acctSelectedIndicator;
    }

    public byte[] getOnlinePinParams() {
        return onlinePinParams;
    }

    public void setOnlinePinParams(byte[] onlinePinParams) {
        // Keeps the caller's array itself, not a copy, so later changes to it show through this
        // object; the other array setters behave the same.
        this.onlinePinParams = onlinePinParams;
    }

    public byte[] getTagsRequired() {
        return tagsRequired;
    }

    public void setTagsRequired(byte[] tagsRequired) {
        // Same as the other array setters: the caller's array is kept, not copied.
        this.tagsRequired = tagsRequired;
    }

    public int getInnerTransactionType() {
        return innerTransactionType;
    }

    public void setInnerTransactionType(int innerTransactionType) {
        this.innerTransactionType = innerTransactionType;
    }


    public byte[] getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(byte[] flowNo) {
        this.flowNo = flowNo;
    }
}
