/*
 * Passes every MessageDispatcher call unchanged to the owner's Handler, and on enter() flushes the
 * messages the owner held while inactive. It works directly on the owner's messageQueue, heldTimes
 * and handler, the same fields InactiveState fills. Switching into this state is what moves held
 * messages into the real queue.
 */
package com.landicorp.android.umsapi.service;

import android.os.Looper;
import android.os.Message;
import android.util.Printer;

/**
 * State of a started DispatchingHandler: every call goes straight to the underlying Handler.
 */
class ActiveState
        implements MessageDispatcher {
    /**
     * Only the owner's fields are shared here; this object keeps no state of its own.
     */
    final DispatchingHandler owner;

    ActiveState(DispatchingHandler owner) {
        this.owner = owner;
    }

    // Hands the messages held while inactive to the Handler, in the order they were queued; a
    // delayed or timed one keeps the uptime it is due at.
    void enter() {
        for (Object msg : this.owner.messageQueue) {
            // Only delayed or timed holds have an entry. Example: postDelayed(r, 500) at uptime
            // 1000 stored 1500; if enter runs at 1200 the message still fires at 1500, and if
            // enter runs at 2000 the due time has passed so the Handler delivers it at once.
            Long when = (Long) this.owner.heldTimes.get(msg);
            if (when == null) {
                // A message held at the front of the list is resent with plain sendMessage, so it
                // goes behind anything the Handler already has queued, not ahead of it.
                this.owner.handler.sendMessage((Message) msg);
            } else {
                this.owner.handler.sendMessageAtTime((Message) msg, when);
            }
        }
        // The list is emptied only after every message has been handed over, never inside the
        // for-each that walks it.
        this.owner.messageQueue.clear();
        // Without this step a stale due time stays keyed to the Message object, and a later plain
        // hold of that same object would replay it as timed.
        this.owner.heldTimes.clear();
    }

    // Drops the messages held while inactive.
    void exit() {
        // Held messages are dropped without being sent.
        this.owner.messageQueue.clear();
        this.owner.heldTimes.clear();
    }

    public Looper getLooper() {
        return this.owner.handler.getLooper();
    }

    /**
     * Runs the message's callback or handler on the calling thread and skips the queue entirely.
     */
    public void dispatchMessage(Message message) {
        this.owner.handler.dispatchMessage(message);
    }

    public Message obtainMessage() {
        return this.owner.handler.obtainMessage();
    }

    public Message obtainMessage(int what) {
        return this.owner.handler.obtainMessage(what);
    }

    public Message obtainMessage(int what, Object obj) {
        return this.owner.handler.obtainMessage(what, obj);
    }

    public Message obtainMessage(int what, int arg1, int arg2) {
        return this.owner.handler.obtainMessage(what, arg1, arg2);
    }

    public Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return this.owner.handler.obtainMessage(what, arg1, arg2, obj);
    }

    public boolean post(Runnable r) {
        return this.owner.handler.post(r);
    }

    public boolean postAtTime(Runnable r, long uptimeMillis) {
        return this.owner.handler.postAtTime(r, uptimeMillis);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return this.owner.handler.postDelayed(r, delayMillis);
    }

    public boolean postAtFrontOfQueue(Runnable r) {
        return this.owner.handler.postAtFrontOfQueue(r);
    }

    public boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return this.owner.handler.postAtTime(r, token, uptimeMillis);
    }

    public void removeCallbacks(Runnable r) {
        this.owner.handler.removeCallbacks(r);
    }

    public void removeCallbacks(Runnable r, Object token) {
        this.owner.handler.removeCallbacks(r, token);
    }

    public boolean sendMessage(Message msg) {
        return this.owner.handler.sendMessage(msg);
    }

    public boolean sendEmptyMessage(int what) {
        return this.owner.handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return this.owner.handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return this.owner.handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return this.owner.handler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return this.owner.handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public boolean sendMessageAtFrontOfQueue(Message msg) {
        return this.owner.handler.sendMessageAtFrontOfQueue(msg);
    }

    public void removeMessages(int what) {
        this.owner.handler.removeMessages(what);
    }

    public void removeMessages(int what, Object object) {
        this.owner.handler.removeMessages(what, object);
    }

    /**
     * A null token removes every callback and message in the Handler's queue. Messages held
     * earlier were already moved there by enter.
     */
    public void removeCallbacksAndMessages(Object token) {
        this.owner.handler.removeCallbacksAndMessages(token);
    }

    public boolean hasMessages(int what) {
        return this.owner.handler.hasMessages(what);
    }

    public boolean hasMessages(int what, Object object) {
        return this.owner.handler.hasMessages(what, object);
    }

    public void dump(Printer pw, String prefix) {
        this.owner.handler.dump(pw, prefix);
    }
}
