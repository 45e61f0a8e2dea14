/*
 * Activates a contactless card found by the search, then starts EMV processing on it through a new
 * handler stored on the driver. The activation mode comes from the driver's pendingType. A started
 * process, a pending earlier transaction and a busy device each lead to a different delegate
 * callback.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.CardType;
import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.RFCardReader;

class ActivateCardAction extends ServiceAction {
    final DriverRunnable task;

    ActivateCardAction(DriverRunnable task, ServiceBinder binder) {
        super(binder);
        this.task = task;
    }

    @Override
    protected void execute(DeviceService ds) throws RemoteException {
        Intent intent = new Intent();
        RFCardReader reader = this.getRfReader("USERCARD");
        boolean activated;
        // pendingType 1 activates as TYPEB and 2 as PRO; any other value reports an unsupported
        // card and returns before activation.
        switch(this.task.driver.pendingType) {
            case 1: {
                activated = reader.activate("TYPEB", intent);
                break;
            }
            case 2: {
                activated = reader.activate("PRO", intent);
                break;
            }
            default: {
                this.task.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "不支持该卡片，请使用银行卡");
                return;
            }
        }

        if(!activated) {
            this.task.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "读取IC卡错误，请刷卡或按取消键退出");
            return;
        }

        // The slot is set before the handler is created, because createEmvHandler takes it as its
        // first argument.
        this.task.driver.cardSlot = CardType.CARD_RF;
        this.task.driver.emvHandler = this.task.driver.serviceConnector.createEmvHandler(this.task.driver.cardSlot, "USERCARD");
        // The process intent carries authData and every extra from the driver's transactionIntent;
        // startProcess may write hasPendingTransaction back into it, and that flag is read only
        // when startProcess returns false.
        Intent processIntent = new Intent().putExtra("authData", this.task.driver.authData).putExtras(this.task.driver.transactionIntent);
        if(this.task.driver.emvHandler.startProcess(processIntent)) {
            this.task.driver.delegate.onStartPboc();
        } else if(processIntent.getBooleanExtra("hasPendingTransaction", false)) {
            this.task.driver.notifyLastEMVData(processIntent);
        } else {
            this.task.driver.delegate.onError(UMSSwipeBasic.ErrorCode.DEVICE_BUSY, "设备忙，正在进行IC卡交互");
        }
    }
}
