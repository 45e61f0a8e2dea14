/*
 * Rebuilds DeviceInfo objects from a Parcel by reading the type, name and address in the order
 * DeviceInfo.writeToParcel wrote them; the raw Creator methods delegate to the typed helpers.
 */
package com.landicorp.robert.comm.api;

import android.os.Parcel;
import android.os.Parcelable;

class DeviceInfoCreator implements Parcelable.Creator
{
    public DeviceInfo[] newDeviceInfoArray(int size)
    {
        return new DeviceInfo[size];
    }

    public DeviceInfo readDeviceInfo(Parcel in)
    {
        DeviceInfo deviceinfo = new DeviceInfo();
        deviceinfo.setDeviceType((DeviceType) in.readSerializable());
        deviceinfo.setName(in.readString());
        deviceinfo.setAddress(in.readString());
        return deviceinfo;
    }

    @Override
    public Object createFromParcel(Parcel source)
    {
        return readDeviceInfo(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newDeviceInfoArray(size);
    }

}
