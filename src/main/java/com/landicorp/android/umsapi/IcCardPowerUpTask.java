/*
 * Powers up the contact card in the USERCARD reader and, on success, starts EMV processing through
 * a new handler stored on the driver. IcListener starts this task on card insertion. The outcome
 * reaches the driver's delegate as a PBOC start, pending-transaction data, a busy error or a
 * power-up error.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.landicorp.android.umsapi.service.CardType;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.landicorp.android.umsapi.service.ServiceAction;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.ICCardReader;

class IcCardPowerUpTask extends ServiceAction {
    final IcListener listener;

    IcCardPowerUpTask(IcListener listener, ServiceBinder connector) {
        super(connector);
        this.listener = listener;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        ICCardReader reader = getIccReader("USERCARD");
        if (reader.powerUp(new Intent())) {
            // cardSlot must be set before createEmvHandler, which receives it, and before later
            // callbacks such as onConfirmCardInfo read it.
            this.listener.driver.cardSlot = CardType.CARD_INSERT;
            this.listener.driver.emvHandler = this.listener.driver.serviceConnector.createEmvHandler(this.listener.driver.cardSlot, "USERCARD");
            // putExtras runs after putExtra, so an authData key in transactionIntent replaces the
            // driver's authData.
            Intent intent = new Intent().putExtra("authData", this.listener.driver.authData).putExtras(this.listener.driver.transactionIntent);
            if (this.listener.driver.emvHandler.startProcess(intent)) {
                this.listener.driver.delegate.onStartPboc();
                return;
            } else if (intent.getBooleanExtra("hasPendingTransaction", false)) {
                this.listener.driver.notifyLastEMVData(intent);
                return;
            } else {
                this.listener.driver.delegate.onError(ErrorCode.DEVICE_BUSY, "设备忙，正在进行IC卡交互");
                return;
            }
        }
        // A failed power-up sends two errors in a row: first the reader's last error as text, then
        // a prompt to swipe or cancel.
        this.listener.driver.delegate.onError(ErrorCode.UNKNOWN, "卡片上电失败, " + this.listener.describeIcError(reader.getLastError()));
        this.listener.driver.delegate.onError(ErrorCode.UNKNOWN, "读取IC卡错误，请刷卡或按取消键退出");
    }
}
