/*
 * Wraps a single map of public key settings; getPukParam returns that same map, so callers fill it
 * in place.
 */
package com.chinaums.umsicc.api.param;

import java.util.HashMap;
import java.util.Map;

/**
 * 公钥参数。下发给设备的内容放在 {@link #getPukParam()} 的 "PukContent"（十六进制）中。
 */
public class PukParam {

    private Map<String, Object> pukParam = new HashMap<String, Object>();

    /** 参数表，可直接填写。 */
    public Map<String, Object> getPukParam() {
        return pukParam;
    }
}
