/*
 * Holds every post and send in the owner's messageQueue instead of the Handler, recording a due
 * uptime in heldTimes for the delayed and timed variants. Remove and has queries are answered by
 * scanning that list. Runnables are wrapped into Messages aimed at the owner's Handler, so they
 * can be held and later replayed like any message. getLooper, dispatchMessage and obtainMessage
 * still go straight to the Handler, and dump reports only the held count.
 */
package com.landicorp.android.umsapi.service;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Printer;

import java.util.Iterator;

/**
 * State of a stopped DispatchingHandler: posted and sent messages are held in the owner's
 * messageQueue until ActiveState.enter() hands them to the Handler.
 */
class InactiveState
        implements MessageDispatcher {
    final DispatchingHandler owner;

    InactiveState(DispatchingHandler owner) {
        this.owner = owner;
    }

    /**
     * Always returns true, since holding can't fail. Front holds go to index 0, so holding A and
     * then B gives [B, A, ...].
     */
    private boolean hold(Message msg, boolean atFront) {
        if (atFront) {
            this.owner.messageQueue.add(0, msg);
        } else {
            this.owner.messageQueue.add(msg);
        }
        return true;
    }

    // Holds a delayed or timed message together with the uptime it is due at.
    private boolean holdUntil(Message msg, long uptimeMillis) {
        // The uptime is absolute. The delayed variants add their delay to
        // SystemClock.uptimeMillis() at call time, so time spent inactive counts toward the delay.
        this.owner.heldTimes.put(msg, uptimeMillis);
        return hold(msg, false);
    }

    private Message wrap(Runnable r, Object token) {
        // Message.obtain sets the Handler as target and r as callback. The token goes in obj,
        // which is where match compares it.
        Message msg = Message.obtain(this.owner.handler, r);
        msg.obj = token;
        return msg;
    }

    // Removes (or, when remove is false, finds) held messages matching the given fields; a null
    // runnable, what or token matches any.
    private boolean match(Runnable r, Integer what, Object token, boolean remove) {
        for (Iterator it = this.owner.messageQueue.iterator(); it.hasNext(); ) {
            Message msg = (Message) it.next();
            // A what filter skips messages that carry a callback. So removeMessages(0) leaves
            // posted runnables alone even though their what is 0. Runnables and tokens are
            // compared by identity.
            if ((r == null || msg.getCallback() == r) && (what == null || (msg.getCallback() == null && msg.what == what))
                    && (token == null || msg.obj == token)) {
                // With remove true the loop runs to the end and always returns false, so the
                // removing callers ignore the result.
                if (!remove) {
                    return true;
                }
                // Removing through the iterator keeps the scan valid while deleting.
                it.remove();
                // The due time goes with the message, so heldTimes keeps no orphan entries.
                this.owner.heldTimes.remove(msg);
            }
        }
        return false;
    }

    public Looper getLooper() {
        return this.owner.handler.getLooper();
    }

    /**
     * Dispatching works even while inactive, because it bypasses the queue.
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
        return hold(wrap(r, null), false);
    }

    public boolean postAtTime(Runnable r, long uptimeMillis) {
        return holdUntil(wrap(r, null), uptimeMillis);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return holdUntil(wrap(r, null), SystemClock.uptimeMillis() + delayMillis);
    }

    public boolean postAtFrontOfQueue(Runnable r) {
        return hold(wrap(r, null), true);
    }

    public boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return holdUntil(wrap(r, token), uptimeMillis);
    }

    public void removeCallbacks(Runnable r) {
        match(r, null, null, true);
    }

    public void removeCallbacks(Runnable r, Object token) {
        match(r, null, token, true);
    }

    public boolean sendMessage(Message msg) {
        return hold(msg, false);
    }

    public boolean sendEmptyMessage(int what) {
        // obtainMessage comes from the Handler, so the held message already targets it.
        return hold(obtainMessage(what), false);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return holdUntil(obtainMessage(what), SystemClock.uptimeMillis() + delayMillis);
    }

    public boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return holdUntil(obtainMessage(what), uptimeMillis);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return holdUntil(msg, SystemClock.uptimeMillis() + delayMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return holdUntil(msg, uptimeMillis);
    }

    public boolean sendMessageAtFrontOfQueue(Message msg) {
        return hold(msg, true);
    }

    public void removeMessages(int what) {
        match(null, what, null, true);
    }

    public void removeMessages(int what, Object object) {
        match(null, what, object, true);
    }

    public void removeCallbacksAndMessages(Object token) {
        // A null token leaves every filter null, so every held message matches and the whole list
        // is cleared.
        match(null, null, token, true);
    }

    public boolean hasMessages(int what) {
        return match(null, what, null, false);
    }

    public boolean hasMessages(int what, Object object) {
        return match(null, what, object, false);
    }

    public void dump(Printer pw, String prefix) {
        // Only the count is printed. The held messages themselves are not listed.
        pw.println(prefix + "inactive, " + this.owner.messageQueue.size() + " held messages");
    }
}
