/*
 * Handles contact-card reader events for the driver. On insertion it calls abortCardReaderisIC.
 * When icEnabled is set, it also cancels the pending timeout and starts IcCardPowerUpTask. APDU
 * traffic is forwarded to the delegate as compact hex, and reader errors become delegate errors
 * with text from describeIcError.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.landicorp.robert.comm.util.ConvertUtil;
import com.dorsaza.api.listener.IccListener;

class IcListener extends IccListener {
    final NativeSwipeICCServiceDriver driver;

    IcListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    @Override
    protected void onApduExchange(int apduType, byte[] apdu) {
        // apdu must be non-null, since its length is sent alongside the hex string.
        this.driver.delegate.onReturnApduResult(true, ConvertUtil.bytesToHexCompact(apdu), apdu.length);
    }

    @Override
    protected void onCardIn() {
        // The abort runs before the icEnabled check, so it happens even when the insertion is not
        // acted on.
        this.driver.abortCardReaderisIC();
        if (this.driver.icEnabled) {
            Log.d("icListener", "------------------------icListener.onError------------------------" + System.currentTimeMillis());
            this.driver.mainHandler.cancelTask(this.driver.timeoutRunnable);
            new IcCardPowerUpTask(this, this.driver.serviceConnector).start();
        }
    }

    @Override
    protected void onIccError(int errorCode, int errorType) {
        this.driver.mainHandler.cancelTask(this.driver.timeoutRunnable);
        // errorType 1 is reported as a data exchange failure and 2 as a card search failure; any
        // other type gets a fixed message and the code is dropped.
        if (1 == errorType) {
            this.driver.delegate.onError(ErrorCode.COMM_ERROR, "卡片数据交互失败, " + describeIcError(errorCode));
        } else if (2 == errorType) {
            this.driver.delegate.onError(ErrorCode.COMM_ERROR, "寻卡失败, " + describeIcError(errorCode));
        } else {
            this.driver.delegate.onError(ErrorCode.UNKNOWN, "寻卡失败，未知错误");
        }
    }

    /**
     * Unlisted codes, such as 0, return the generic unknown-error text.
     */
    String describeIcError(int errorCode) {
        switch (errorCode) {
            case 138:
                return "与外置读卡器通信错误";
            case 143:
                return "其他错误（系统错误等）";
            case 194:
                return "卡类型错误";
            case 226:
                return "读卡片回送数据错";
            case 227:
                return "未上电";
            case 230:
                return "需要再调用getResponse";
            case 231:
                return "SW1!=0X90或者SW2!=0X00";
            case 251:
                return "缺卡";
            default:
                return "未知错误";
        }
    }
}
