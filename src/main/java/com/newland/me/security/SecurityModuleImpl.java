/*
 * Exposes the device's security functions by sending one request per method through the inherited
 * execute and unpacking the typed reply. getDeviceInfo alone waits a fixed 15 seconds; the other
 * methods use the execute overload without an explicit wait. A null reply is handled in one of two
 * ways: getSecurityRandom throws, while authorizeDevice returns null.
 */
package com.newland.me.security;

import com.newland.me.command.security.AuthorizeDeviceRequest;
import com.newland.me.command.security.GetDeviceInfo2Request;
import com.newland.me.command.security.GetDeviceInfoRequest;
import com.newland.me.command.security.GetSecurityRandomRequest;
import com.newland.mtype.DeviceInfo2;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.ConnectionHub;

import java.util.concurrent.TimeUnit;

public class SecurityModuleImpl extends AbstractModule implements
        SecurityModule {
    /**
     * Used only by getDeviceInfo, as a wait in seconds.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    public SecurityModuleImpl(ConnectionHub connectionHub) {
        super(connectionHub);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_SECURITY;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public GetDeviceInfo getDeviceInfo() {
        GetDeviceInfoRequest.DeviceInfoReply reply = (GetDeviceInfoRequest.DeviceInfoReply) super.execute(new GetDeviceInfoRequest(),
                DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Twelve reply fields are copied by position, so the order must match the GetDeviceInfo
        // constructor exactly.
        return new GetDeviceInfo(reply.getSN(), reply.getPersonalizationState(), reply.getAppVer(),
                reply.getReserve(), reply.getDeviceState(), reply.getFirmwareVer(), reply.getCSN(),
                reply.getKSN(), reply.getPIDNums(), reply.getVID(), reply.getCustomSN(),
                reply.getBootLoaderVersion());
    }

    @Override
    public DeviceInfo2 getDeviceInfo2() {
        GetDeviceInfo2Request.DeviceInfo2Reply reply = (GetDeviceInfo2Request.DeviceInfo2Reply) super
                .execute(new GetDeviceInfo2Request());
        // Returns the reply's ready-built DeviceInfo2 object as it is, with no field copying.
        return reply.getDeviceInfo();
    }

    @Override
    public byte[] getSecurityRandom() {
        GetSecurityRandomRequest.SecurityRandomReply reply = (GetSecurityRandomRequest.SecurityRandomReply) super.execute(new GetSecurityRandomRequest());
        // A null reply throws NullPointerException instead of yielding an empty array.
        if(reply!=null){
            return reply.getRandom();
        }else{
            throw new NullPointerException("response is null!");
        }
    }

    @Override
    public AuthorizeDeviceResponse authorizeDevice(byte[] keysign) {
        AuthorizeDeviceRequest.AuthorizeDeviceReply reply = (AuthorizeDeviceRequest.AuthorizeDeviceReply) super
                .execute(new AuthorizeDeviceRequest(keysign));
        // A null reply yields null, so callers must check for it; otherwise the device result and
        // data are wrapped together.
        return reply == null ? null : new AuthorizeDeviceResponse(
                reply.getResult(), reply.getData());
    }
}
