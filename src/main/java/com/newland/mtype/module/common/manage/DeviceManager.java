package com.newland.mtype.module.common.manage;

import com.newland.mtype.Module;

import java.util.Date;

/**
 * <b>功能：</b> 这个模块提供1:整机关机；2：整机重启；3:查看和更新系统时间；4:其他模块的控制；5：升级BL、固件、应用<b />
 * Module.COMMON_MINOR_DEV_MANAGER
 *
 */
public interface DeviceManager extends Module {
    /**
     * 这个方法主要用来设置其他模块，比如模块的启动，关闭，读写指令
     * key: Module 名称
     * ctlType(模块操作的类型) : e.g .LCD屏幕的亮度 ， 扫码枪启动 ， POS的交易指令，磁条卡读卡指令 不能为空
     * opStates： ctlParam: 开关参数
     */
    void call(int key, int ctlType, int opStates, int ctlParam);

    /**
     * 获取POS机的系统时间 Date(C使用) return  Date 系统时间（null，未能读取到，可能POS模块未开启）
     */
    Date getDeviceDate();

    /**
     * 设置POS机的系统时间 Date(C使用) date 系统时间，不能为空
     */
    void setDeviceDate(Date date);

    /**
     * 整机重启
     */
    int reset();

    /**
     * 整机关机
     */
    void shutdown();
    
    /**
     * 升级BL、firmware、app
     * @param state BL或者firmware的状态，此参数在升级BL和app的时候无效
     * @param bAppdate 升级BL或者firmware的固件的时候提供的固件压缩包，如果升级的app，那么此参数为空
     * @return BL或是firmware的的返回处理代码
     */
    UpdateAppOrFirmwareResult UpdateAppOrFirmware(UpdateAppState state,byte[] bAppdate);
}
