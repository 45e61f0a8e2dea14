/*
 * Translates reader return codes into a smaller set of outward error codes. mapCode returns null
 * for any code not in the table, so callers must check the result before unboxing it.
 */
package com.landicorp.umsicc.driver.errors;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeMap {

    // 读卡器返回码 -> 对外错误码
    private static Map codeMap = new HashMap();
    static {
        codeMap.put(0x8E0A, 100);
        codeMap.put(0x8E0B, 101);
        codeMap.put(0x8E20, 105);
        codeMap.put(0x8E21, 106);
        codeMap.put(0x8E22, 107);

        codeMap.put(0x8E50, 102);
        codeMap.put(0x8E51, 103);
        codeMap.put(0x8E52, 104);

        // 0xFFFF shares the outward code 100 with 0x8E0A, so two different reader codes report the
        // same result.
        codeMap.put(0xFFFF, 100);
    }
    public static Integer mapCode(int landiError) {
        return (Integer)codeMap.get(landiError);
    }
}
