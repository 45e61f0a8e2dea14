package com.chinaums.umsicc.api.param;

/**
 * 签名信息记录。
 */
public class SignInfo {

    /** 记录号，6 位数字。 */
    public String id;

    /** 处理标志，0-255 的十进制数。 */
    public String processFlag;

    /** 签名数据。 */
    public byte[] signFlowData;
}
