package com.landicorp.robert.comm.api;

public interface ConnectionListener
{
    /**
     * 连接状态发生变化时回调
     * @param connected true 已经连接；false 已经断开
     */
    void onStateChanged(boolean connected);
}
