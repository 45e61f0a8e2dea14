package com.newland.mtype.module.common.pin;

/**
 * 数据加解密方式
 */
public enum EncryptType {
    /**
     * 密码块密码解密算法
     */
    CBC,
    /**
     * 电码本方式 密码解密算法
     */
    ECB
}
