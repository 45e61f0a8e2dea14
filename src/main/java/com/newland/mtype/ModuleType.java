/*
 * Lists the standard module kinds a device can offer. Each constant stores a Chinese display
 * label, and toString returns that label instead of the constant name. Module implementations
 * report their kind through getStandardModuleType; for example the swiper returns COMMON_SWIPER.
 */
package com.newland.mtype;

/**
 * 外设模块的接口类型
 */
public enum ModuleType {

    /**
     * 通用显示屏
     */
    COMMON_LCD("通用液晶设备"),

    /**
     * 通用设备管理模块
     */
    COMMON_DEVICEMANAGER("通用设备管理模块"),

    /**
     * 通用刷卡模块
     */
    COMMON_SWIPER("通用刷卡模块"),

    /**
     * 通用打印机
     */
    COMMON_PRINTER("通用打印机"),

    /**
     * 通用IC卡模块
     */
    COMMON_ICCARD("通用IC卡模块"),

    /**
     * 通用非接卡模块
     */
    COMMON_NCCARD("通用非接卡模块"),

    /**
     * 通用设备外部安全认证模块
     */
    COMMON_SECURITY("通用设备外部安全认证模块"),

    /**
     * 通用密码输入
     */
    COMMON_PININPUT("通用密码输入"),

    /**
     * 通用EMV流程处理
     */
    COMMON_EMV("通用EMV流程处理"),

    /**
     * QPBOC流程处理
     */
    COMMON_QPBOC("QPBOC流程处理"),
    /**
     * 通用读卡设备
     */
    COMMON_CARDREADER("通用读卡设备"),
    /**
     * 通用蜂鸣器
     */
    COMMON_BUZZER("通用蜂鸣器"),

    /**
     * 通用存储类
     */
    COMMON_STORE("通用存储类"),

    /**
     * 通用键盘类
     */
    COMMON_KEYBOARD("通用键盘类");


    private String description;

    private ModuleType(String description) {
        this.description = description;
    }

    /**
     * Because of this override, concatenation and logging show the label, while name() and valueOf
     * still use identifiers such as COMMON_STORE.
     */
    @Override
    public String toString() {
        return description;
    }


}
