/*
 * Holds the parameters that QpbocModuleImpl sends in a QpbocCommand, each field paired with an EMV
 * tag through @EmvTagDefined. It has fewer fields than EmvTransContext and adds outputData under
 * tag 9F66.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvTagDefined;

public class EmvTransParams extends AbstractEmvPackage {
    /**
     * QpbocModuleImpl fills this with a whole number of minor units from formatAmount, for example
     * "1235" for 12.345.
     */
    @EmvTagDefined(tag = 0x9F02)
    private String amountAuthorisedNumeric;
    @EmvTagDefined(tag = 0x9C)
    private int transactionType;
    /**
     * QpbocModuleImpl always sets this to the same value as transactionType.
     */
    @EmvTagDefined(tag = 0xDF7C)
    private int innerTransactionType;
    @EmvTagDefined(tag = 0xDF35)
    private byte[] tagsRequired;
    @EmvTagDefined(tag = 0xDF74)
    private byte[] onlinePinParams;
    /**
     * Set only for the first packet in startQPBOCByUMS1; otherwise it stays null.
     */
    @EmvTagDefined(tag = 0x9F66)
    private byte[] outputData;

    public byte[] getOutputData() {
        return outputData;
    }

    public void setOutputData(byte[] outputData) {
        this.outputData = outputData;
    }

    public String getAmountAuthorisedNumeric() {
        return amountAuthorisedNumeric;
    }

    public void setAmountAuthorisedNumeric(String amountAuthorisedNumeric) {
        this.amountAuthorisedNumeric = amountAuthorisedNumeric;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public byte[] getTagsRequired() {
        return tagsRequired;
    }

    public void setTagsRequired(byte[] tagsRequired) {
        this.tagsRequired = tagsRequired;
    }

    public int getInnerTransactionType() {
        return innerTransactionType;
    }

    public void setInnerTransactionType(int innerTransactionType) {
        this.innerTransactionType = innerTransactionType;
    }

    public byte[] getOnlinePinParams() {
        return onlinePinParams;
    }

    public void setOnlinePinParams(byte[] onlinePinParams) {
        this.onlinePinParams = onlinePinParams;
    }

}
