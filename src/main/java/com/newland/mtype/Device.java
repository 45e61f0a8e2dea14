package com.newland.mtype;

import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.tlv.TLVPackage;

/**
 * 设备对象，包含标准的外设模块和非标的外设模块
 */
public interface Device {
    /**
     * 获取支持的标准的功能模块类型
     *
     * {@link ModuleType}
     */
    ModuleType[] getSupportStandardModule();

    /**
     * 获取标准的功能模块
     *
     * @param moduleType 需要获取的模块类型
     */
    Module getStandardModule(ModuleType moduleType);

    /**
     * 获取支持的扩展的功能模块类型
     */
    String[] getSupportExModule();

    /**
     * 获取扩展的功能模块
     *
     * @param name 模块名
     */
    Module getExModule(String name);

    /**
     * 释放内部连接的资源
     */
    void destroy();

    /**
     * 获取当前的设备是否可用
     *
     * @return isAlive true表示对象可用，false为已释放连接的资源
     */
    boolean isAlive();

    /**
     * 停止当前的设备正在执行的异步方法的调用
     */
    void cancelCurrentExecute();

    /**
     * 设置设备相关的配置参数
     */
    void setDeviceParams(TLVPackage tlvPackage);

    /**
     * 获取设备相关的配置参数,可同时获取多个项
     *
     * @param tags 需要获取的参数项的标签
     */
    TLVPackage getDeviceParams(int... tags);

    /**
     * 获取设备的电量
     *
     * @return battery
     */
    String getBatteryLevel();

    /**
     * 获取电池信息对象
     *
     * @return batteryEntity
     */
    BatteryEntity getBatteryEntity();
}
