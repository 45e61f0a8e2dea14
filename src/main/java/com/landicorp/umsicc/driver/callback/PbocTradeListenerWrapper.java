/*
 * Each trade callback posts a runnable built from this wrapper and its arguments to a main-looper
 * Handler, and the runnable later invokes the delegate. Start-of-trade, finish, EMV data, pull-out
 * prompt and e-cash results therefore reach the delegate asynchronously, in posting order, and
 * never on the thread that reported them.
 */
package com.landicorp.umsicc.driver.callback;

import android.os.Handler;
import android.os.Looper;

import com.chinaums.umsicc.api.listener.PbocTradeListener;

/**
 * 包装{@link PbocTradeListener} 接口。
 * <p>
 * 包装之后，{@link PbocTradeListener} 的 onXXX 方法都会在主线程中执行。
 *
 */
public class PbocTradeListenerWrapper implements
        PbocTradeListener {
    PbocTradeListener delegate;
    private Handler handler;

    public PbocTradeListenerWrapper(PbocTradeListener delegate) {
        this.delegate = delegate;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void onError(int errorCode, String message) {
        this.handler.post(new PbocTradeErrorRunnable(this, errorCode, message));
    }

    public void onStartTradeSuccess(String cardType, String cardNo, int track2Len, int track3Len, String track2,
                                    String track3) {
        // All six start-trade values go into one runnable, so the lengths and track strings stay
        // together; the lengths are passed as given and are not checked against track2 or track3.
        this.handler.post(new StartTradeRunnable(this, cardType, cardNo,
                track2Len, track3Len, track2, track3));

    }

    public void onFinishTradeSuccess(int errorArea, int signMode, String msg) {
        this.handler.post(new FinishTradeRunnable(this, errorArea, signMode, msg));
    }

    public void onGetEmvData(String emvData) {
        this.handler.post(new EmvDataRunnable(this, emvData));
    }

    public void onPromptPullOutCardSuccess() {
        this.handler.post(new PromptPullOutCardRunnable(this));
    }

    public void onEcashTrade(int state, int result, String scriptResult) {
        this.handler.post(new EcashTradeRunnable(this, state, result, scriptResult));
    }

    public void OnECashBalanceQuerySucc(String balance) {
        this.handler.post(new ECashBalanceRunnable(this, balance));
    }

}
