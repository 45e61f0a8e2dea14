/*
 * Stands in for an android.os.Handler whose behaviour can be switched between an active and an
 * inactive state object. The active state is current from construction until stop() swaps in the
 * inactive one, and start() swaps it back. The mode fixed at construction decides when the active
 * state's exit() runs: on stop for MODE_STOP, on the next start just before enter() for
 * MODE_START, and never for MODE_IDLE. The real Handler, messageQueue and heldTimes are
 * package-visible, so the state objects, which receive this instance, can reach them.
 */
package com.landicorp.android.umsapi.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Printer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// Forwards every call to the current state, which is switched by start() and stop()
public class DispatchingHandler
        implements MessageDispatcher {
    private ActiveState activeState;
    private MessageDispatcher current;
    private InactiveState inactiveState;
    /**
     * Created empty in the constructor; nothing in this class reads it, so it is left to the state
     * objects.
     */
    List messageQueue;
    // Uptime at which a held delayed or timed message is due, by message.
    Map heldTimes = new HashMap();
    /**
     * The real Handler on the chosen looper. stop() clears it directly rather than through the
     * current state.
     */
    Handler handler;
    /**
     * Every constructor ends in the three-argument one, which overwrites this initial value.
     */
    private int mode = MODE_STOP;
    public static final int MODE_STOP = 0;
    public static final int MODE_IDLE = 1;
    public static final int MODE_START = 2;
    /**
     * Field initializers run before the constructor body, so this is already non-null when the
     * Handler is built with it.
     */
    private Handler.Callback callback = new DispatchCallback(this);

    public DispatchingHandler() {
        this(Looper.getMainLooper(), MODE_STOP);
    }

    public DispatchingHandler(int mode) {
        this(Looper.getMainLooper(), mode);
    }

    public DispatchingHandler(Looper looper, int mode) {
        this.mode = mode;
        this.handler = new Handler(looper, this.callback);
        this.messageQueue = new LinkedList();
        // The instance begins active without enter() being called, so start() is a no-op until
        // stop() has run once.
        this.current = (this.activeState = new ActiveState(this));
        this.inactiveState = new InactiveState(this);
    }

    /**
     * False for a new instance; true only from a stop() until the next start().
     */
    public boolean isInactive() {
        return this.current == this.inactiveState;
    }

    /**
     * A second stop() returns at once. removeCallbacksAndMessages(null) empties everything queued
     * on the real Handler before the switch, whatever the mode.
     */
    public synchronized void stop() {
        if (this.current == this.inactiveState) {
            return;
        }
        this.handler.removeCallbacksAndMessages(null);
        // Only MODE_STOP exits the active state here. MODE_START defers exit() to the next
        // start(), and MODE_IDLE never calls it.
        switch (this.mode) {
            case MODE_STOP:
                this.activeState.exit();
                break;
            default:
                break;
        }
        this.current = this.inactiveState;
    }

    /**
     * Returns at once while active. Example in MODE_START: stop() only switches to inactive, then
     * start() calls exit() followed by enter(). In MODE_STOP the same pair is split, with exit()
     * at stop and enter() at start.
     */
    public synchronized void start() {
        if (this.current == this.activeState) {
            return;
        }
        switch (this.mode) {
            case MODE_START:
                this.activeState.exit();
                break;
            default:
                break;
        }
        this.activeState.enter();
        this.current = this.activeState;
    }

    public boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return this.current.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return this.current.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean postAtTime(Runnable r, long uptimeMillis) {
        return this.current.postAtTime(r, uptimeMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return this.current.sendMessageAtTime(msg, uptimeMillis);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return this.current.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtFrontOfQueue(Message msg) {
        return this.current.sendMessageAtFrontOfQueue(msg);
    }

    public boolean sendMessage(Message msg) {
        return this.current.sendMessage(msg);
    }

    public boolean sendEmptyMessage(int what) {
        return this.current.sendEmptyMessage(what);
    }

    /**
     * DispatchCallback routes every message the real Handler delivers here, and with an empty body
     * such messages are consumed without effect.
     */
    public void handleMessage(Message msg) {
    }

    /**
     * Goes to the current state, not to handleMessage above.
     */
    public void dispatchMessage(Message msg) {
        this.current.dispatchMessage(msg);
    }

    public Message obtainMessage() {
        return this.current.obtainMessage();
    }

    public Message obtainMessage(int what) {
        return this.current.obtainMessage(what);
    }

    public Message obtainMessage(int what, Object obj) {
        return this.current.obtainMessage(what, obj);
    }

    public Message obtainMessage(int what, int arg1, int arg2) {
        return this.current.obtainMessage(what, arg1, arg2);
    }

    public Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return this.current.obtainMessage(what, arg1, arg2, obj);
    }

    public boolean post(Runnable r) {
        return this.current.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return this.current.postDelayed(r, delayMillis);
    }

    public boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return this.current.postAtTime(r, token, uptimeMillis);
    }

    public boolean postAtFrontOfQueue(Runnable r) {
        return this.current.postAtFrontOfQueue(r);
    }

    public void removeCallbacks(Runnable r) {
        this.current.removeCallbacks(r);
    }

    public void removeCallbacks(Runnable r, Object token) {
        this.current.removeCallbacks(r, token);
    }

    public void removeMessages(int what) {
        this.current.removeMessages(what);
    }

    public void removeMessages(int what, Object object) {
        this.current.removeMessages(what, object);
    }

    public void removeCallbacksAndMessages(Object token) {
        this.current.removeCallbacksAndMessages(token);
    }

    public boolean hasMessages(int what) {
        return this.current.hasMessages(what);
    }

    public boolean hasMessages(int what, Object object) {
        return this.current.hasMessages(what, object);
    }

    public Looper getLooper() {
        return this.current.getLooper();
    }

    public void dump(Printer pw, String prefix) {
        this.current.dump(pw, prefix);
    }
}
