/*
 * Forwards PbocParamSetListener callbacks for AID, PUK and DOL parameter results to a delegate.
 * Each method wraps its arguments, together with this wrapper, in a runnable and posts it to a
 * Handler on the main looper. The calling thread therefore never waits on the delegate, and
 * callbacks arrive in the order they were posted.
 */
package com.landicorp.umsicc.driver.callback;

import android.os.Handler;
import android.os.Looper;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.PukParam;

/**
 * 包装之后，所有的 onXXX 方法都会在主线程中执行。
 */
public class PbocParamSetListenerWrapper implements
        PbocParamSetListener {
    PbocParamSetListener delegate;
    private Handler handler;

    public PbocParamSetListenerWrapper(PbocParamSetListener delegate) {
        this.delegate = delegate;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * An error goes through the same queue as the successes, so it cannot overtake a success
     * reported earlier from the same thread.
     */
    public void onError(int errorCode, String message) {
        this.handler.post(new PbocParamErrorRunnable(this, errorCode, message));
    }

    public void onAddAidParamSucc() {
        this.handler.post(new AddAidParamRunnable(this));
    }

    public void onClearAidParamSucc() {
        this.handler.post(new ClearAidParamRunnable(this));
    }

    public void onDelAidParamSucc() {
        this.handler.post(new DelAidParamRunnable(this));
    }

    public void onSetPukParamSucc() {
        this.handler.post(new SetPukParamRunnable(this));
    }

    public void onClearPukParamSucc() {
        this.handler.post(new ClearPukParamRunnable(this));
    }

    public void onGetPukParamSucc(PukParam param) {
        // The PukParam object is handed over as the same reference, with no null check.
        this.handler.post(new PukParamRunnable(this, param));
    }

    public void onSetOnlineDolSucc() {
        this.handler.post(new SetOnlineDolRunnable(this));
    }

    public void onSetResponeDolSucc() {
        this.handler.post(new SetResponseDolRunnable(this));
    }

    public void onGetOnlineDolData(int returnCode, String tlv) {
        // returnCode and tlv go into one runnable, so the delegate always receives them together
        // as a single call and never in two separate posts.
        this.handler.post(new OnlineDolDataRunnable(this, returnCode, tlv));
    }

    public void onGetResponeDolData(int returnCode, String tlv) {
        this.handler.post(new ResponseDolDataRunnable(this, returnCode, tlv));
    }

}
