/*
 * Hands out four managers, for PBOC trades and for AID, DOL and public key settings, and takes two
 * listeners for their results. PbocParamSetListener serves the AID, PUK and DOL managers, and
 * PbocTradeListener serves PbocTradeManager.
 */
package com.chinaums.umsicc.api;

import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;

/**
 * EMV L2 接口：PBOC 交易及其参数管理。
 */
public interface ReaderEmvL2 {

    PbocTradeManager getPbocTradeManager();

    ReaderAidManager getReaderAidManager();

    ReaderDolManager getReaderDolManager();

    ReaderPukManager getReaderPukManager();

    void setPbocParamSetListener(PbocParamSetListener listener);

    void setPbocTradeListener(PbocTradeListener listener);
}
