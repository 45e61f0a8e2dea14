package com.landicorp.robert.comm.control;

/**
 * 监听回调接口
 */
public interface ListenCallback {
    /**
     * @param param
     *            参数
     */
    void onParameter(byte[] param);

    /**
     * @param data
     *            收到的数据
     */
    void onData(byte[] data);

    /**
     * @param cmd
     *            取消命令数据
     */
    void onCancel(byte[] cmd);

    /**
     * @param cmd
     *            关机命令数据
     */
    void onShutDown(byte[] cmd);

    /**
     * @param cmd
     *            收到的消息
     */
    void onMessage(byte[] cmd);

    /**
     * 错误回调.
     * 
     * @param errCode
     *            错误码
     * @param errString
     *            错误描述
     */
    void onError(int errCode, String errString);

    /**
     * 设备连接
     */
    void onDevicePlugged();

    /**
     * 设备拔出
     */
    void onDeviceUnplugged();

    /**
     * 送信相关
     * 
     * @param type
     *            头
     */
    void onSend(byte type);
}
