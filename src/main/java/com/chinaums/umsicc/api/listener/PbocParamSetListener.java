/*
 * Success callbacks for the AID, PUK and DOL managers of ReaderEmvL2, one per manager method, with
 * failures through onError.
 */
package com.chinaums.umsicc.api.listener;

import com.chinaums.umsicc.api.param.PukParam;

/**
 * AID、PUK 和 DOL 参数设置的回调。
 */
public interface PbocParamSetListener extends BaseListener {

    void onAddAidParamSucc();

    void onClearAidParamSucc();

    void onDelAidParamSucc();

    void onSetPukParamSucc();

    void onClearPukParamSucc();

    void onGetPukParamSucc(PukParam pukParam);

    void onSetOnlineDolSucc();

    void onSetResponeDolSucc();

    /**
     * The DOL getters also pass a return code alongside the TLV string.
     */
    void onGetOnlineDolData(int returnCode, String tlv);

    void onGetResponeDolData(int returnCode, String tlv);
}
