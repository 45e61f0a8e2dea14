/*
 * Parcelable record of a found device's type, name and address. writeToParcel writes the type as a
 * Serializable and then the two strings, and DeviceInfoCreator must read them back in that same
 * order.
 */
package com.landicorp.robert.comm.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备信息
 */
public class DeviceInfo implements Parcelable
{
    private DeviceType deviceType = null;

    private String name = null;

    private String address = null;

    public String getName()
    {
        return name;
    }

    public void setName(String devicename)
    {
        name = devicename;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String devaddress)
    {
        address = devaddress;
    }

    public DeviceType getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType)
    {
        this.deviceType = deviceType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeSerializable(deviceType);
        out.writeString(name);
        out.writeString(address);
    }

    /**
     * Android finds the Creator through this static field when unparceling; here it is declared
     * with the raw Creator type.
     */
    public static final Creator CREATOR = new DeviceInfoCreator();
}
