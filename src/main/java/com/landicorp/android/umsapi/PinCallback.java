/*
 * Turns pinpad callbacks into results for the driver's delegate. An error code becomes an onError
 * with TIMEOUT or UNKNOWN and a text from getErrorMessage. A bundle from onInputing becomes an
 * ENTERED or BYPASS PIN result, and onFinished always reports CANCEL. The driver is reached only
 * through its delegate field, so that field must be set before the pinpad starts calling back.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.dorsaza.api.listener.PinpadListener;

class PinCallback extends PinpadListener {

    /**
     * Owner of the delegate that receives every result below; the callback keeps no other state of
     * its own.
     */
    final NativeSwipeICCServiceDriver driver;

    /**
     * The context goes only to the PinpadListener constructor; this class keeps just the driver.
     */
    PinCallback(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    /**
     * Only the category depends on the code, and the text always comes from getErrorMessage after
     * the same prefix. Example: code 42 becomes UNKNOWN with the prefix followed by the table's
     * text for 42. An unlisted code such as 40 also becomes UNKNOWN, gets the generic text and is
     * logged by getErrorMessage.
     */
    @Override
    protected void onPinpadError(int error) {
        // 65281 is the PIN input timeout code, everything else is reported as unknown
        if (error == 65281)
            driver.delegate.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "PIN输入失败, " + getErrorMessage(error));
        else
            driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "PIN输入失败, " + getErrorMessage(error));
    }

    @Override
    protected void onInputing(Bundle bundle) {
        // Bundle.getString returns null for an absent key, and only a null PIN selects BYPASS
        // below.
        String pin = bundle.getString("PIN");
        String pinKsn = bundle.getString("pinKsn");
        if (pin == null) {
            driver.delegate.onReturnPINResult(UMSSwipeBasic.PINResult.BYPASS, null, null);
        } else {
            // The KSN goes before the PIN in this call. pinKsn can still be null here if the
            // bundle carried a PIN without that key.
            driver.delegate.onReturnPINResult(UMSSwipeBasic.PINResult.ENTERED, pinKsn, pin);
        }
    }

    /**
     * Reports CANCEL with no KSN or PIN whenever the base class signals the end.
     */
    @Override
    protected void onFinished() {
        driver.delegate.onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, null, null);
    }

    /**
     * Looks the code up in a fixed table of pinpad and PIN-entry texts. An unlisted code, for
     * example 40, 53 or 65284, falls to the default branch. That branch logs the code at debug
     * level and returns the same generic text the variable starts with. Case order does not
     * matter, so 27 at the end is matched like any other.
     */
    public String getErrorMessage(int errorCode)
    {
        String errorMessage = "错误";

        switch (errorCode)
        {
            case 32:
                errorMessage = "用户指定名称的pinpad不存在";
                break;

            case 33:
                errorMessage = "PINPAD调用失败，无效实参";
                break;

            case 34:
                errorMessage = "空间不足";
                break;

            case 35:
                errorMessage = "超时";
                break;

            case 36:
                errorMessage = "通讯错误";
                break;

            case 37:
                errorMessage = "当前PINPAD版本不支持该功能";
                break;

            case 38:
                errorMessage = "PINPAD忙";
                break;

            case 39:
                errorMessage = "无指定密钥";
                break;

            case 41:
                errorMessage = "敏感服务认证错误";
                break;

            case 42:
                errorMessage = "输入PIN 时，用户取消";
                break;

            case 43:
                errorMessage = "无PIN";
                break;

            case 44:
                errorMessage = "DUKPT计数器溢出";
                break;

            case 45:
                errorMessage = "不可重复打开Pinpad设备";
                break;

            case 46:
                errorMessage = "pinpad模块当前状态错误或当前状态不支持该调用";
                break;

            case 47:
                errorMessage = "超出密钥的用途";
                break;

            case 48:
                errorMessage = "密钥的用途错";
                break;

            case 49:
                errorMessage = "无效的密钥句柄";
                break;

            case 50:
                errorMessage = "该操作指定的密钥区不存在";
                break;

            case 51:
                errorMessage = "指定的密钥区已经存在";
                break;

            case 52:
                errorMessage = "待下载的密钥用途与用途模式不匹配";
                break;

            case 54:
                errorMessage = "无法使用目标密钥区之外的密钥或同时引用了不同密钥区的密钥";
                break;

            case 62:
                errorMessage = "没有权限访问Pinpad";
                break;

            case 63:
                errorMessage = "没有权限访问该密钥区";
                break;

            case 64:
                errorMessage = "该密钥区不兼容";
                break;

            case 72:
                errorMessage = "PIN输入调用太频繁";
                break;

            case 73:
                errorMessage = "当前密钥区的dukpt机构尚未初始化";
                break;

            case 74:
                errorMessage = "当前操作和指定密钥系统不兼容，或者某操作中两个相关密钥系统不兼容";
                break;

            case 75:
                errorMessage = "当前待载入的密文密钥的格式太简单";
                break;

            case 76:
                errorMessage = "当前待载入的密钥和设备中已有的其他密钥重复，禁止下载";
                break;

            case 77:
                errorMessage = "当前待载入的密文密钥的打包内容错误";
                break;

            case 78:
                errorMessage = "调用磁道加密操作太频繁";
                break;

            // The three values from 65281 upward are the only large codes in the table;
            // onPinpadError treats only the first as a timeout.
            case 65281:
                errorMessage = "PIN输入超时";
                break;

            case 65282:
                errorMessage = "PIN输入通讯异常";
                break;

            case 65283:
                errorMessage = "未知的PIN输入错误";
                break;

            case 27:
                errorMessage = "用户取消";
                break;

            default:
                Log.d("pinpad module", " -------------------unkown - error ----------------------- " + errorCode);
                errorMessage = "错误";
                break;
        }
        return errorMessage;
    }
}
