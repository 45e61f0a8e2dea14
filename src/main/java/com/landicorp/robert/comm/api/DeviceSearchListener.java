package com.landicorp.robert.comm.api;

/**
 * With Bluetooth off, searchDevices calls onSearchFinished synchronously before it returns.
 */
public interface DeviceSearchListener
{
    /**
     * 设备搜索过程或结束时，实时通知发现新设备
     * 
     * @param device 设备信息
     */
    void onDeviceFound(DeviceInfo device);

    /**
     * <p>设备搜索完毕回调接口</p>
     * <p>调用{@link CommManager#searchDevices(DeviceSearchListener, boolean, boolean, long, android.content.Context)}
     * 之后等待此回调通知搜索结束</p>
     */
    void onSearchFinished();
}
