/*
 * Carries terminal settings to ReaderEmvL1.setTermParam, and carries them back from getTermParam
 * through onGetTerminalParam. Eleven String fields start null and nineteen int fields start at -1;
 * setters store any value unchecked and getters return it as is. Null and -1 are therefore the
 * only unset markers: a field set to -1 on purpose looks exactly like one never set, and setting
 * null or -1 returns a field to that state.
 */
package com.chinaums.umsicc.api.param;

/**
 * 终端参数。未设置的字符串为 null、整数为 -1，这些项不会下发给设备。
 */
public class TermParam {

    /**
     * String settings are null until set, with no length or format checks anywhere in this class.
     */
    private String contactNo;
    private String terminalNo;
    private String bussinessName;
    private String batchNo;
    private String serialNo;
    /**
     * Address settings are plain text; nothing here parses or validates them.
     */
    private String ip;
    private String tmsIp;
    private String lbsIp;
    private String tpdu;
    private String sn;
    private String terminalType;
    /**
     * Int settings default to -1, the unset marker; a new int field needs the same default, or it
     * would read as set to 0.
     */
    private int masterKeyId = -1;
    /**
     * Any int is accepted, negatives included; only -1 has a special meaning.
     */
    private int port = -1;
    private int maxTranNum = -1;
    private int returnsLimits = -1;
    private int tmsPort = -1;
    private int lbsPort = -1;
    private int printPageNum = -1;
    private int sendScript = -1;
    private int publicKeyId = -1;
    private int icParam = -1;
    private int tmsKeyId = -1;
    private int signInId = -1;
    private int impactId = -1;
    private int workKeyId = -1;
    private int flowFull = -1;
    private int mesgEncrypt = -1;
    private int settlementFlag = -1;
    private int sslCertId = -1;
    /**
     * An int, which unlike a boolean can hold the -1 unset marker.
     */
    private int isSupportPrinter = -1;

    /**
     * Returns null when never set.
     */
    public String getContactNo() {
        return contactNo;
    }

    /**
     * Passing null puts the field back to unset.
     */
    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getBussinessName() {
        return bussinessName;
    }

    public void setBussinessName(String bussinessName) {
        this.bussinessName = bussinessName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    /**
     * The batch number is kept as text, matching ReaderEmvL1.updateBatchNo, which also takes a
     * String.
     */
    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTmsIp() {
        return tmsIp;
    }

    public void setTmsIp(String tmsIp) {
        this.tmsIp = tmsIp;
    }

    public String getLbsIp() {
        return lbsIp;
    }

    public void setLbsIp(String lbsIp) {
        this.lbsIp = lbsIp;
    }

    public String getTpdu() {
        return tpdu;
    }

    public void setTpdu(String tpdu) {
        this.tpdu = tpdu;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * Returns -1 when unset, so check for -1 before using the value.
     */
    public int getMasterKeyId() {
        return masterKeyId;
    }

    /**
     * Example: setMasterKeyId(3) makes getMasterKeyId() return 3; a later setMasterKeyId(-1) makes
     * the field unset again.
     */
    public void setMasterKeyId(int masterKeyId) {
        this.masterKeyId = masterKeyId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getMaxTranNum() {
        return maxTranNum;
    }

    /**
     * No upper or lower bound is enforced.
     */
    public void setMaxTranNum(int maxTranNum) {
        this.maxTranNum = maxTranNum;
    }

    public int getReturnsLimits() {
        return returnsLimits;
    }

    public void setReturnsLimits(int returnsLimits) {
        this.returnsLimits = returnsLimits;
    }

    public int getTmsPort() {
        return tmsPort;
    }

    public void setTmsPort(int tmsPort) {
        this.tmsPort = tmsPort;
    }

    public int getLbsPort() {
        return lbsPort;
    }

    public void setLbsPort(int lbsPort) {
        this.lbsPort = lbsPort;
    }

    public int getPrintPageNum() {
        return printPageNum;
    }

    public void setPrintPageNum(int printPageNum) {
        this.printPageNum = printPageNum;
    }

    public int getSendScript() {
        return sendScript;
    }

    public void setSendScript(int sendScript) {
        this.sendScript = sendScript;
    }

    public int getPublicKeyId() {
        return publicKeyId;
    }

    public void setPublicKeyId(int publicKeyId) {
        this.publicKeyId = publicKeyId;
    }

    public int getIcParam() {
        return icParam;
    }

    public void setIcParam(int icParam) {
        this.icParam = icParam;
    }

    public int getTmsKeyId() {
        return tmsKeyId;
    }

    public void setTmsKeyId(int tmsKeyId) {
        this.tmsKeyId = tmsKeyId;
    }

    public int getSignInId() {
        return signInId;
    }

    public void setSignInId(int signInId) {
        this.signInId = signInId;
    }

    public int getImpactId() {
        return impactId;
    }

    public void setImpactId(int impactId) {
        this.impactId = impactId;
    }

    public int getWorkKeyId() {
        return workKeyId;
    }

    public void setWorkKeyId(int workKeyId) {
        this.workKeyId = workKeyId;
    }

    public int getFlowFull() {
        return flowFull;
    }

    public void setFlowFull(int flowFull) {
        this.flowFull = flowFull;
    }

    public int getMesgEncrypt() {
        return mesgEncrypt;
    }

    public void setMesgEncrypt(int mesgEncrypt) {
        this.mesgEncrypt = mesgEncrypt;
    }

    public int getSettlementFlag() {
        return settlementFlag;
    }

    public void setSettlementFlag(int settlementFlag) {
        this.settlementFlag = settlementFlag;
    }

    public int getSslCertId() {
        return sslCertId;
    }

    public void setSslCertId(int sslCertId) {
        this.sslCertId = sslCertId;
    }

    /**
     * Returns an int, not a boolean; -1 means unset.
     */
    public int getIsSupportPrinter() {
        return isSupportPrinter;
    }

    /**
     * Takes any int; -1 restores the unset state.
     */
    public void setIsSupportPrinter(int isSupportPrinter) {
        this.isSupportPrinter = isSupportPrinter;
    }
}
