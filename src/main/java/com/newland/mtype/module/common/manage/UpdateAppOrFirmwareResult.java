/*
 * Outcome of UpdateAppOrFirmware: requested state, response code and hash, set only by the
 * constructor.
 */
package com.newland.mtype.module.common.manage;

/*
* 应用或固件升级结果
* */
public class UpdateAppOrFirmwareResult {
    /*调用接口升级标志*/
    private UpdateAppState state;
    /*升级状态代码*/
    private UpdateAppRespCode code;
    /*作为软硬件升级时候的hash值*/
    private byte [] hash;

    public UpdateAppOrFirmwareResult(UpdateAppState updateAppState,UpdateAppRespCode updateAppRespCode,byte [] bhash) {
        this.state = updateAppState;
        this.code=updateAppRespCode;
        // Stores the given array itself, so later changes to it appear through getHash.
        this.hash=bhash;
    }

    public UpdateAppState getState() {
        return state;
    }

    public UpdateAppRespCode getCode() {
        return code;
    }

    public byte[] getHash() {
        return hash;
    }

}
