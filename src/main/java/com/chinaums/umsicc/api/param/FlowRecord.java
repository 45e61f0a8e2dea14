package com.chinaums.umsicc.api.param;

/**
 * 交易流水记录，以 JSON 形式存入设备。
 */
public class FlowRecord {

    /** 系统跟踪号，6 位数字。 */
    public String sysTraceAuditNum;
}
