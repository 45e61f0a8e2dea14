/*
 * Sets one public key parameter set, clears one by index, or fetches one by RID and index.
 */
package com.chinaums.umsicc.api.emvl2;

import com.chinaums.umsicc.api.param.PukParam;

/**
 * 公钥（PUK）参数管理。
 */
public interface ReaderPukManager {

    void setPukParam(PukParam pukParam);

    void clearPukParam(int index);

    void getPukParam(String rid, byte index);
}
