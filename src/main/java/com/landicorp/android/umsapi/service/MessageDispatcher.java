/*
 * A contract with the same method names and parameters as android.os.Handler's public obtain,
 * post, send, remove and query methods. DispatchingHandler implements it by forwarding each call
 * to its current state. Both of its state objects are held as this type. A caller holding a
 * DispatchingHandler therefore makes Handler-like calls whose effect depends on whether it is
 * started or stopped.
 */
package com.landicorp.android.umsapi.service;

import android.os.Looper;
import android.os.Message;
import android.util.Printer;

interface MessageDispatcher {
    Looper getLooper();

    void dispatchMessage(Message message);

    Message obtainMessage();

    Message obtainMessage(int what);

    Message obtainMessage(int what, Object obj);

    Message obtainMessage(int what, int arg1, int arg2);

    Message obtainMessage(int what, int arg1, int arg2, Object obj);

    boolean post(Runnable r);

    boolean postAtTime(Runnable r, long uptimeMillis);

    boolean postDelayed(Runnable r, long delayMillis);

    boolean postAtFrontOfQueue(Runnable r);

    boolean postAtTime(Runnable r, Object token, long uptimeMillis);

    void removeCallbacks(Runnable r);

    void removeCallbacks(Runnable r, Object token);

    boolean sendMessage(Message msg);

    boolean sendEmptyMessage(int what);

    boolean sendEmptyMessageDelayed(int what, long delayMillis);

    boolean sendEmptyMessageAtTime(int what, long uptimeMillis);

    boolean sendMessageDelayed(Message msg, long delayMillis);

    boolean sendMessageAtTime(Message msg, long uptimeMillis);

    boolean sendMessageAtFrontOfQueue(Message msg);

    void removeMessages(int what);

    void removeMessages(int what, Object object);

    void removeCallbacksAndMessages(Object token);

    boolean hasMessages(int what);

    boolean hasMessages(int what, Object object);

    void dump(Printer pw, String prefix);
}
