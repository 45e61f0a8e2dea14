/*
 * Changes the terminal's stored AID parameters by adding one, removing one or clearing all of
 * them, then reports success to the delegate. Each case makes a fresh EMV handler for the
 * inserted-card slot and reads that handler's last error to judge the outcome.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.CardType;
import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;

class UpdateAidParametersAction extends ServiceAction {
    private final String aid;
    private final UMSSwipeBasic.Operation operation;
    final NativeSwipeICCServiceDriver driver;

    UpdateAidParametersAction(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, ServiceBinder binder, UMSSwipeBasic.Operation operation, String aid) {
        super(binder);
        this.driver = nativeSwipeICCServiceDriver;
        this.operation = operation;
        this.aid = aid;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        EMVL2Handler handler;
        // The handler is local to this call, so the driver's emvHandler is left unchanged.
        switch(this.operation) {
            case REMOVE_ALL: {
                handler = this.driver.serviceConnector.createEmvHandler(CardType.CARD_INSERT, "USERCARD");
                handler.clearAidParameters();
                break;
            }
            case ADD: {
                handler = this.driver.serviceConnector.createEmvHandler(CardType.CARD_INSERT, "USERCARD");
                // ADD wraps the aid string in an intent under the AID key, while REMOVE passes the
                // string directly.
                handler.addAidParameter(new Intent().putExtra("AID", this.aid));
                break;
            }
            case REMOVE: {
                handler = this.driver.serviceConnector.createEmvHandler(CardType.CARD_INSERT, "USERCARD");
                handler.removeAidParameter(this.aid);
                break;
            }
            // Any other operation reports false and creates no handler.
            default: {
                this.driver.delegate.onReturnUpdateAIDResult(false);
                return;
            }
        }

        // Success means getLastError returns 0, so any nonzero code, such as 3, gives false.
        boolean success = handler.getLastError() == 0 ? true : false;
        this.driver.delegate.onReturnUpdateAIDResult(success);
    }
}
