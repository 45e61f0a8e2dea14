/*
 * Adds one AID parameter set, deletes one by its aidRid string, or clears all of them.
 */
package com.chinaums.umsicc.api.emvl2;

import com.chinaums.umsicc.api.param.AidParam;

/**
 * AID 参数管理。
 */
public interface ReaderAidManager {

    void addAidParam(AidParam aidParam);

    void clearAidParam();

    void delAidParam(String aidRid);
}
