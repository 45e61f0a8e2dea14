package com.landicorp.umsicc.driver.callback;

/**
 * Posted by PrintDataNotFixDataListenerWrapper. It calls onPrintSucc on the delegate on the main thread.
 */
class PrintDataSuccRunnable implements Runnable {
    final PrintDataNotFixDataListenerWrapper outer;

    PrintDataSuccRunnable(PrintDataNotFixDataListenerWrapper aThis) {
        outer = aThis;
    }

    @Override
    public void run() {
        outer.delegate.onPrintSucc();
    }
}
