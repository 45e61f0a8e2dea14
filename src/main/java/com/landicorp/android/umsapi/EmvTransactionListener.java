/*
 * Relays callbacks from the EMV level-2 listener to the driver's delegate as transaction results,
 * check-card results, application-selection requests or errors. Every handler reaches the delegate
 * through the shared NativeSwipeICCServiceDriver. onConfirmCardInfo also writes the driver's
 * deviceId and, for a non-contact slot, the static confirmPending flag. Card data is copied from
 * the Bundle or Intent into a Hashtable keyed by the names the delegate reads. onUnknownResult
 * sorts raw result codes into declines, card removal, a NOT_ICC result or a generic read error.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.landicorp.android.umsapi.service.CardType;
import com.dorsaza.api.listener.EmvL2Listener;

import java.util.ArrayList;
import java.util.Hashtable;

class EmvTransactionListener extends EmvL2Listener {
    /**
     * Back reference for the delegate and for state shared with the other card listeners, such as
     * deviceId, authData, cardSlot and transactionType.
     */
    final NativeSwipeICCServiceDriver driver;

    EmvTransactionListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    @Override
    protected void onApplicationSelected(Intent data) {
        // Hashtable throws on null values, so orderId, pbocKsn and tcData must all be in the
        // Intent; mark is optional, which is why it is checked with hasExtra first.
        Hashtable<String, String> output = new Hashtable();
        output.put("orderId", data.getStringExtra("orderId"));
        output.put("pbocKsn", data.getStringExtra("pbocKsn"));
        output.put("tcData", data.getStringExtra("tcData"));
        if (data.hasExtra("mark")) {
            output.put("mark", data.getStringExtra("mark"));
        }
        // A selected application is reported to the delegate as APPROVED with these fields.
        this.driver.delegate.onReturnTransactionResult(TransactionResult.APPROVED, output);
    }

    @Override
    protected void onApplicationsFound(ArrayList list, boolean isConfirmed) {
        // The list goes to the delegate unchanged; isConfirmed is not used.
        this.driver.delegate.onRequestSelectApplication(list);
    }

    @Override
    protected void onCardRejected() {
        // A rejected card ends the transaction as CANCEL with an empty table.
        this.driver.delegate.onReturnTransactionResult(TransactionResult.CANCEL, new Hashtable());
    }

    @Override
    protected void onConfirmCardInfo(Bundle bundle) {
        Hashtable<String, String> output = new Hashtable();
        output.put("trackKsn", bundle.getString("trackKsn"));
        output.put("PAN", bundle.getString("PAN"));
        output.put("expiryDate", bundle.getString("expiryDate"));
        Log.i("devtest", "1serviceCode:" + bundle.getString("serviceCode"));
        output.put("serviceCode", bundle.getString("serviceCode"));
        output.put("encTrack2Ex", bundle.getString("encTrack2Ex"));
        // deviceId is overwritten with the one this card reports, and later contactless card-in
        // reports reuse it.
        this.driver.deviceId = bundle.getString("deviceId");
        output.put("deviceId", this.driver.deviceId);
        output.put("authData", this.driver.authData);
        // mark falls back to an empty string because Hashtable cannot hold null; the other Bundle
        // values have no fallback, so each must be present.
        String mark = bundle.getString("mark");
        if (mark == null) {
            mark = "";
        }
        output.put("mark", mark);
        // Any slot other than CARD_INSERT sets confirmPending, a static flag shared by every
        // driver instance.
        if (this.driver.cardSlot != CardType.CARD_INSERT) {
            NativeSwipeICCServiceDriver.confirmPending = true;
        }
        Log.d("option", this.driver.deviceId + "--deviceId----lastAuthData---" + this.driver.authData);
        // The result kind follows the same slot test: a contact card gives ICC, any other slot
        // gives QPASS.
        CheckCardResult checkCardResult = CheckCardResult.ICC;
        if (this.driver.cardSlot != CardType.CARD_INSERT) {
            checkCardResult = CheckCardResult.QPASS;
        }
        // The delegate gets the check-card result first, then the plain PAN through onReturnPAN.
        this.driver.delegate.onReturnCheckCardResult(checkCardResult, output);
        this.driver.delegate.onReturnPAN(bundle.getString("PAN"));
        // Only when transactionType is 12 does confirming card info also finish the transaction as
        // APPROVED, reusing the same output table.
        if (this.driver.transactionType == 12) {
            Log.d("option", "appPbocTransType:" + this.driver.transactionType + "send onReturnTransactionResult");
            this.driver.delegate.onReturnTransactionResult(TransactionResult.APPROVED, output);
        }
    }

    @Override
    protected void onFinished() {
        this.driver.delegate.onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable());
    }

    @Override
    protected void onStateChanged(boolean isCheckCardMode, int checkCardModeBitmap) {
    }

    @Override
    protected void onPinRequested(Intent data) {
        // PIN requests go to the driver's notifyOnlineRequest, not straight to the delegate.
        this.driver.notifyOnlineRequest(data);
    }

    @Override
    protected void onUnknownResult(int resultCode, Intent data) {
        // Code 251 is reported as the card being removed (卡已拔出), 65286 becomes a NOT_ICC
        // check-card result, and every other code is a generic read error (读卡错误).
        switch (resultCode) {
            // declined results are reported as AAC
            case 1:
            case 64258:
                this.driver.notifyAAC(data);
                return;
            case 251:
                this.driver.delegate.onError(ErrorCode.UNKNOWN, "卡已拔出");
                return;
            case 65286:
                this.driver.delegate.onReturnCheckCardResult(CheckCardResult.NOT_ICC, new Hashtable());
                return;
            default:
                this.driver.delegate.onError(ErrorCode.UNKNOWN, "读卡错误");
                return;
        }
    }

    /**
     * Maps a result code to its Chinese message. An unlisted code falls back to uppercase hex with
     * at least two digits, e.g. 5 gives "05" and 300 gives "12C".
     */
    String describeResultCode(int resultCode) {
        switch (resultCode) {
            case 0:
                return "行为分析结果，交易批准(脱机)";
            case 1:
                return "行为分析结果，交易拒绝";
            case 2:
                return "行为分析结果，请求联机";
            case 64257:
                return "qPBOC交易结果，请求联机";
            case 64258:
                return "qPBOC交易结果，交易拒绝";
            case 64259:
                return "qPBOC交易结果，交易失败";
            case 64260:
                return "qPBOC交易结果，交易批准";
            case 64261:
                return "qPBOC交易结果，转接触卡";
            case 64262:
                return "qPBOC交易结果，无应用(可转UP Card)";
            case 65286:
                return "交易失败，该交易不支持电子现金卡";
            case 64769:
                return "脚本未执行";
            case 64770:
                return "脚本执行失败";
            case 64771:
                return "联机失败，脱机成功";
            case 64772:
                return "联机失败，未下送脚本";
            case 64773:
                return "联机失败，脚本超过1个";
            case 64263:
                return "qPBOC交易结果，该卡非TYPE B/PRO卡";
            case 65281:
                return "FALLBACK";
            case 65282:
                return "交易失败，其它错误";
            case 65283:
                return "交易失败，脱机数据认证异常";
            case 65284:
                return "交易失败，应用被锁";
            case 65285:
                return "交易失败，非电子现金卡(该交易被设置为仅支持电子现金)";
            case 65287:
                return "交易失败，如果是纯电子现金卡交易，消费金额必须在限额以内";
            case 65288:
                return "交易失败，参数设置错误(9F7A参数)";
            case 65289:
                return "交易失败，主帐号与二磁道不符";
            case 65290:
                return "交易失败，持卡人认证失败";
            case 65291:
                return "交易失败，纯电子现金卡被拒绝交易";
            case 65292:
                return "交易失败，余额不足";
            case 65293:
                return "交易失败，交易金额超过非接限额检查";
            case 65294:
                return "交易失败，卡BIN检查失败";
            case 65295:
                return "交易失败，卡被锁";
            case 65296:
                return "交易失败，多卡冲突";
            case 65297:
                return "确认卡号、应用列表选择时用户取消";
            default:
                return String.format("%02X", new Object[]{Integer.valueOf(resultCode)});
        }
    }
}
