/*
 * Holds the two byte arrays returned by SecurityModule.authorizeDevice; the constructor and
 * setters store the array references as given, so the getters hand back those same arrays.
 */
package com.newland.mtype.module.common.security;

public class AuthorizeDeviceResponse {
    byte[] authOutputData;

    byte[] additionData;

    public AuthorizeDeviceResponse(byte[] authOutputData, byte[] additionData) {
        this.authOutputData = authOutputData;
        this.additionData = additionData;
    }

    public byte[] getAuthOutputData() {
        return authOutputData;
    }

    public void setAuthOutputData(byte[] authOutputData) {
        this.authOutputData = authOutputData;
    }

    public byte[] getAdditionData() {
        return additionData;
    }

    public void setAdditionData(byte[] additionData) {
        this.additionData = additionData;
    }

}
