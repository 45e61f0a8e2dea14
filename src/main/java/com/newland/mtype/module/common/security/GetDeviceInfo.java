/*
 * Carries the device details returned by SecurityModule.getDeviceInfo as values fixed at
 * construction, except bootVersion, which also has a setter. The constructor slices the raw ksn
 * bytes into three hex-string keys, so getKsn and the three derived getters always describe the
 * same source.
 */
package com.newland.mtype.module.common.security;

import com.newland.mtype.module.common.manage.PersonalizationState;
import com.newland.mtype.util.ISOUtils;

import java.util.Arrays;

public class GetDeviceInfo {
    private String sn;
    private PersonalizationState personalizationState;
    private String appVersion;
    private byte[] reserve;
    private int deviceState;
    private String firmwareVersion;
    private String csn;
    private byte[] ksn;
    private byte[] productId;
    private byte[] manufacturerId;
    
    private String pSn;
    /**
     * Derived in the constructor from ksn; these three stay null when ksn is null.
     */
    private String pinKsn;
    private String trackKsn;
    private String pbocKsn;
    
    private String bootVersion;

    public GetDeviceInfo(String sn, PersonalizationState personalizationState, String appVersion, byte[] reserve, int deviceState, String firmwareVersion,
            String csn, byte[] ksn, byte[] productId, byte[] manufacturerId,String pSn,String bootVersion) {
        this.sn = sn;
        this.personalizationState = personalizationState;
        this.appVersion = appVersion;
        this.reserve = reserve;
        this.deviceState = deviceState;
        this.firmwareVersion = firmwareVersion;
        this.ksn = ksn;
        // The three sub-keys are derived only when ksn is present; a null ksn leaves them null
        // rather than failing.
        if(this.ksn!=null)
        {
        	// The hex form must be at least 56 characters long, or the substring calls below throw
        	// StringIndexOutOfBoundsException.
        	String ksnStr = ISOUtils.hexString(this.ksn);
        	// Takes characters 0 to 15, 20 to 35 and 40 to 55, each 16 long, skipping the
        	// four-character gaps at 16 to 19 and 36 to 39; for a 56-character string, pinKsn is
        	// its first 16 characters and pbocKsn its last 16.
        	pinKsn = ksnStr.substring(0,16);
        	trackKsn = ksnStr.substring(20,36);
        	pbocKsn = ksnStr.substring(40,56);
        }
        this.productId = productId;
        this.manufacturerId = manufacturerId;
        this.pSn = pSn;
        this.csn = csn;
        this.bootVersion=bootVersion;
    }

    public String getSn() {
        return sn;
    }

    public PersonalizationState getPersonalizationState() {
        return personalizationState;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public byte[] getReserve() {
        return reserve;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public byte[] getProductId() {
        return productId;
    }

    public byte[] getManufacturerId() {
        return manufacturerId;
    }

    public String getCsn() {
        return csn;
    }
    
    public String getpSn() {
        return pSn;
    }

    public String getPinKsn() {
        return pinKsn;
    }

    public String getTrackKsn() {
        return trackKsn;
    }

    public String getPbocKsn() {
        return pbocKsn;
    }
    
    public byte[] getKsn() {
        return ksn;
    }
    
    public String getBootVersion() {
        return bootVersion;
    }

    public void setBootVersion(String bootVersion) {
        this.bootVersion = bootVersion;
    }

    /**
     * Arrays.toString prints byte arrays as signed decimals, so a byte 0xFF shows as -1, while the
     * derived KSN strings appear in hex.
     */
    @Override
    public String toString() 
    {
        return "GetDeviceInfo [sn=" + sn + ", personalizationState=" + personalizationState + ", appVersion=" + appVersion + ", reserve=" + Arrays.toString(reserve) + ", deviceState=" + deviceState
                + ", firmwareVersion=" + firmwareVersion + ", csn=" + csn + ", ksn=" + Arrays.toString(ksn) + ", productId=" + Arrays.toString(productId)  + ", manufacturerId=" + Arrays.toString(manufacturerId) + ", pSn=" + pSn + ", pinKsn=" + pinKsn + ", trackKsn=" + trackKsn + ", pbocKsn=" + pbocKsn + ", bootVersion=" + bootVersion + "]";
    }

}
