/*
 * Root of the reader callbacks: failures arrive as an integer code plus a message through onError.
 */
package com.chinaums.umsicc.api.listener;

/**
 * 所有回调的根接口。
 */
public interface BaseListener {

    void onError(int errorCode, String message);
}
