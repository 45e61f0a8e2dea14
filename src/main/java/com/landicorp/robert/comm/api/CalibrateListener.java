package com.landicorp.robert.comm.api;

import com.landicorp.robert.comm.audio.CommParameter;

/**
 * 声卡校准监听器
 */
public interface CalibrateListener
{
    /**
     * 校准结果返回处理函数
     * @param result 校准结果
     * @param commParameter 校准结果参数
     */
    void onResult(int result, CommParameter commParameter);

    /**
     * 校准状态（0~100）
     */
    void onProgress(double d);
    
    /**
     * 校准过程中状态提示
     */
    void onMessage(String info);
    
}
