/*
 * Success callbacks, one for each Communication link operation; failures come through the
 * inherited onError.
 */
package com.chinaums.umsicc.api.listener;

/**
 * 通讯链路的回调。
 */
public interface CommunicationListener extends BaseListener {

    void onOpenBlueDeviceSucc();

    void onDisconnectBlueDeviceSucc();

    void onOpenAudioDeviceSucc();

    void onCloseAudioDeviceSucc();
}
