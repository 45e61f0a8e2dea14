/*
 * Carries one AID entry. setAidContent writes under the "aidContent" key of the same map that
 * getAidParam returns, so both paths fill one map; the AID string is kept apart and is what
 * toString returns.
 */
package com.chinaums.umsicc.api.param;

import java.util.HashMap;
import java.util.Map;

/**
 * AID 参数。下发给设备的内容放在 {@link #getAidParam()} 的 "aidType" 和 "aidContent"（十六进制）中。
 */
public class AidParam {

    private String aid;

    private byte aidPriority;

    private Map<String, Object> aidParam = new HashMap<String, Object>();

    public void setAid(String aid) {
        this.aid = aid;
    }

    /** 写入 "aidContent"。 */
    public void setAidContent(String aidContent) {
        aidParam.put("aidContent", aidContent);
    }

    public void setAidPriority(byte aidPriority) {
        this.aidPriority = aidPriority;
    }

    /** 参数表，可直接填写。 */
    public Map<String, Object> getAidParam() {
        // Returns the field itself, not a copy, so changes made by the caller alter this object.
        return aidParam;
    }

    /** 返回 AID（十六进制）。 */
    @Override
    public String toString() {
        return aid;
    }
}
