/*
 * Hands the host's online reply to the EMV handler to finish the card transaction, then reports
 * the outcome. The reply entries become intent extras, finishOnline fills the same intent with its
 * results, and those results are copied into a Hashtable for the delegate. It needs the driver's
 * emvHandler, which an earlier step such as ActivateCardAction sets.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

class FinishOnlineAction extends ServiceAction {
    private final Hashtable params;
    final NativeSwipeICCServiceDriver driver;

    FinishOnlineAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder, Hashtable params) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
        this.params = params;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        Intent intent = new Intent();
        // A null params map sends an empty intent; otherwise every key and value must be a String,
        // or the cast throws ClassCastException.
        if(this.params != null) {
            Set<Map.Entry<Object, Object>> entries = this.params.entrySet();
            for(Map.Entry<Object, Object> entry : entries) {
                intent.putExtra((String) entry.getKey(), (String) entry.getValue());
            }
        }

        // The same intent is reused as the output, so keys the caller sent, such as orderId, can
        // come back unchanged in the result.
        if(this.driver.emvHandler.finishOnline(intent)) {
            Hashtable result = new Hashtable();
            // A missing result extra reads as -1 and ends up as TERMINATED.
            int resultCode = intent.getIntExtra("result", -1);
            switch (resultCode) {
                default: {
                    // Only extras present in the intent are copied into the result.
                    if(intent.hasExtra("orderId")) {
                        result.put("orderId", intent.getStringExtra("orderId"));
                    }

                    if(intent.hasExtra("pbocKsn")) {
                        result.put("pbocKsn", intent.getStringExtra("pbocKsn"));
                    }

                    if(intent.hasExtra("scriptData")) {
                        result.put("scriptData", intent.getStringExtra("scriptData"));
                    }

                    if(intent.hasExtra("tcData")) {
                        result.put("tcData", intent.getStringExtra("tcData"));
                    }

                    if(intent.hasExtra("reversalData")) {
                        result.put("reversalData", intent.getStringExtra("reversalData"));
                    }

                    if(intent.hasExtra("mark")) {
                        result.put("mark", intent.getStringExtra("mark"));
                    }

                    // Result code 1 maps to DECLINED and 0 to APPROVED; any other value, for
                    // example 5, maps to TERMINATED.
                    if(resultCode == 1) {
                        this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
                        return;
                    }

                    if(resultCode == 0) {
                        this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
                        return;
                    }

                    this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, result);
                    return;
                }
            }
        }

        // Reached only when finishOnline returns false, because every path after a true return
        // exits earlier.
        this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "交易失败");
    }
}
