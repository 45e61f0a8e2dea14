/*
 * Handles contactless card events (arrival, APDU exchange and reader errors) and passes each on to
 * the driver's delegate. On arrival it calls abortCardReaderisRF and sets the driver's statusCode
 * to "1". When contactless reading is enabled, it also records the card type and arms the driver's
 * shared timeoutRunnable, the same runnable that the swipe and contact listeners cancel. Errors
 * cancel that timeout and become delegate errors described by describeRfError. The deviceId sent
 * on arrival is whatever was last stored on the driver, for example by a swipe or a card
 * confirmation.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.landicorp.robert.comm.util.ConvertUtil;
import com.dorsaza.api.listener.RfCardListener;

import java.util.Hashtable;

class RfListener extends RfCardListener {
    final NativeSwipeICCServiceDriver driver;

    RfListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    @Override
    protected void onApduExchange(int apduType, byte[] apdu) {
        // The APDU is sent as compact hex with its byte length, so apdu must be non-null.
        this.driver.delegate.onReturnApduResult(true, ConvertUtil.bytesToHexCompact(apdu), apdu.length);
    }

    @Override
    protected void onCardIn(int cardType) {
        Log.d("[NativeSwipeICCServiceDriver]", "------------------------rfListener.onCardIn------------------------");
        this.driver.abortCardReaderisRF();
        // statusCode is set on every arrival, before the rfEnabled check.
        this.driver.statusCode = "1";
        // When rfEnabled is set, the card type is kept and timeoutRunnable is scheduled for 300
        // ms. A swipe, a contact insertion or an error cancels it first.
        if (this.driver.rfEnabled) {
            this.driver.pendingType = cardType;
            this.driver.mainHandler.scheduleTask(this.driver.timeoutRunnable, 300L);
        }
        Hashtable<String, String> output = new Hashtable();
        // Hashtable rejects nulls, so deviceId and authData must already be set when a
        // contactless card arrives. QPASS is reported immediately, whether or not the timeout was
        // scheduled.
        output.put("deviceId", this.driver.deviceId);
        output.put("authData", this.driver.authData);
        Log.d("option", "deviceId   " + this.driver.deviceId + "----" + "lastAuthData   " + this.driver.authData);
        this.driver.delegate.onReturnCheckCardResult(CheckCardResult.QPASS, output);
    }

    @Override
    protected void onRfError(int errorCode, int errorType) {
        Log.d("[NativeSwipeICCServiceDriver]", "------------------------rfListener.onError------------------------");
        // Cancelling first stops the delayed work that onCardIn scheduled.
        this.driver.mainHandler.cancelTask(this.driver.timeoutRunnable);
        // errorType 1 means a data exchange failure and 2 a card search failure, each with the
        // code's description appended; other types get a fixed message and the code is dropped.
        // For example, errorType 2 with code 165 yields 寻卡失败 followed by the no-card-in-field
        // text.
        if (1 == errorType) {
            this.driver.delegate.onError(ErrorCode.COMM_ERROR, "卡片数据交互失败, " + describeRfError(errorCode));
        } else if (2 == errorType) {
            this.driver.delegate.onError(ErrorCode.COMM_ERROR, "寻卡失败, " + describeRfError(errorCode));
        } else {
            this.driver.delegate.onError(ErrorCode.UNKNOWN, "寻卡失败，未知错误");
        }
    }

    /**
     * Codes 1 to 25 (with gaps) and 139 to 231 map to fixed Chinese texts; any other code, such as
     * 0 or 11, gives the generic unknown-error text.
     */
    String describeRfError(int errorCode) {
        switch (errorCode) {
            case 1:
                return "射频卡模块复位失败";
            case 2:
                return "操作范围内无卡或者卡片未响应";
            case 3:
                return "数据CRC校验错误";
            case 4:
                return "卡片认证失败";
            case 5:
                return "数据奇偶校验错误";
            case 6:
                return "卡片回送数据内容错误";
            case 7:
                return "防冲突过程中数据错误";
            case 8:
                return "卡片未认证";
            case 9:
                return "卡片回送数据位数错误";
            case 10:
                return "卡片回送数据字节数错误";
            case 17:
                return "卡片回送数据溢出";
            case 18:
                return "数据帧错误";
            case 19:
                return "设备发送非法命令";
            case 20:
                return "多张卡片冲突";
            case 22:
                return "射频卡模块接口错误";
            case 23:
                return "存放回送数据的接收缓冲区溢出";
            case 24:
                return "对Mifare卡进行数值块操作时，数值块值错误";
            case 25:
                return "错误的卡类型";
            case 139:
                return "参数错误";
            case 143:
                return "其他错误（系统错误等）";
            case 162:
                return "通信错误";
            case 163:
                return "卡片返回数据不符合规范要求";
            case 164:
                return "感应区内多卡存在";
            case 165:
                return "感应区内无卡";
            case 166:
                return "卡在仍在感应区";
            case 167:
                return "超时无响应";
            case 179:
                return "Pro卡或者TypeB卡未激活";
            case 231:
                return "与MifarePro或者TypeB进行数据交换时，卡片回送状态字节SW1!= 0x90，SW2!=0x00。";
            default:
                return "未知错误";
        }
    }
}
