/*
 * Holds a printer status from EmvL1CmdListenerWrapper.onGetPrinterStatu and, when the main looper
 * runs it, passes that same status object to the delegate's onGetPrinterStatu.
 */
package com.landicorp.umsicc.driver.callback;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

class PrinterStatusRunnable implements Runnable {
    private final EmvL1CmdListener.PrinterStatus status;
    final EmvL1CmdListenerWrapper outer;

    PrinterStatusRunnable(EmvL1CmdListenerWrapper aThis, EmvL1CmdListener.PrinterStatus status) {
        outer = aThis;
        this.status = status;
    }

    @Override
    public void run() {
        outer.delegate.onGetPrinterStatu(status);
    }
}
