package com.newland.mtype;

/**
 * <pre>
 * 设备类型
 * </pre>
 */
public enum DeviceType {


    /**
     * 30系列
     */
    ME30,

    /**
     * 31系列
     */
    ME31,
    /**
     * 其它
     */
    UNKNOWN

}
