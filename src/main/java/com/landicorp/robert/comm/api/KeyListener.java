package com.landicorp.robert.comm.api;

import android.view.KeyEvent;

public interface KeyListener
{
    /**
     * 声卡设备有按键事件时回调
     * @param event 按键事件
     */
    void onKeyEvent(KeyEvent event);
}
