/*
 * Relays both results of a PrintDataNotFixDataListener, an error or a print success, to its
 * delegate on the main thread by posting one runnable per call to a main-looper Handler.
 */
package com.landicorp.umsicc.driver.callback;

import android.os.Handler;
import android.os.Looper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

public class PrintDataNotFixDataListenerWrapper implements EmvL1CmdListener.PrintDataNotFixDataListener {
    EmvL1CmdListener.PrintDataNotFixDataListener delegate;
    private Handler handler;

    public PrintDataNotFixDataListenerWrapper(EmvL1CmdListener.PrintDataNotFixDataListener delegate) {
        this.delegate = delegate;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void onError(int errorCode, String errMsg) {
        this.handler.post(new PrintDataErrorRunnable(this, errorCode, errMsg));
    }

    public void onPrintSucc() {
        this.handler.post(new PrintDataSuccRunnable(this));
    }
}
