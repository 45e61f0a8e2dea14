package com.landicorp.robert.comm.api;

/**
 * 数据交换回调接口
 **/
public interface ExchangeCallback
{
    /**
     * 连接完成通知
     * 
     */
    public void onConnected();

    /**
     * 数据接收返回处理函数
     * @param buffer 接收缓冲区
     */
    public void onDataReceived(byte[] buffer);

    /**
     * 数据发送结果返回处理函
     * @param buffer 发送缓冲区
     */
    public void onDataSent(byte[] buffer);

    /**
     * 断开连接通知
     */
    public void onDisconnected();

    /**
     * 底层设备错误通知.
     * 
     * @param state 错误类型
     * @param errMsg 错误描述
     */
    public void onError(int state, String errMsg);
}
