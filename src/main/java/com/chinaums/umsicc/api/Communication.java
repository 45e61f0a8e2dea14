/*
 * Opens and closes the reader link, Bluetooth by address or audio; every method returns void, so
 * results come back only through the CommunicationListener.
 */
package com.chinaums.umsicc.api;

import com.chinaums.umsicc.api.listener.CommunicationListener;

/**
 * 与读卡器的通讯链路：蓝牙或音频。
 */
public interface Communication {

    void setCommunicationListener(CommunicationListener listener);

    void openBlueDevice(String btAddress);

    void disconnectBlueDevice();

    void openAudioDevice();

    void closeAudioDevice();
}
