/*
 * Declares device-level security calls: two device info queries, a random value fetch, and
 * token-based authorization returning an AuthorizeDeviceResponse.
 */
package com.newland.mtype.module.common.security;

import com.newland.mtype.DeviceInfo2;
import com.newland.mtype.Module;

public interface SecurityModule extends Module {
    public GetDeviceInfo getDeviceInfo();
    
    public DeviceInfo2 getDeviceInfo2();

    public byte[] getSecurityRandom();

    public AuthorizeDeviceResponse authorizeDevice(byte[] token);

}
