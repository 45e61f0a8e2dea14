/*
 * Declares the base card-swipe device API: audio or Bluetooth link, device checks, card check, PIN
 * entry, printing and firmware upgrade, plus the enums its delegate callbacks carry. Only
 * isDevicePresent and getApiVersion return a value; every other method returns void and answers
 * through the delegate, for example requestPIN through onReturnPINResult.
 */
package com.chinaums.umsswipe.api;

/**
 * 刷卡器基本接口：连接、设备信息、刷卡、PIN 和打印。
 */
public interface UMSSwipeBasic {

    /** 交易流程选项。 */
    enum PbocOption {
        /**
         * Passed to checkCard together with TransactionType.
         */
        MSC_PAY,
        ONLINE_PAY,
        ONLINE_OFFLINE_PAY,
        OFFLINE_PAY,
        ONLINE_INQUIRY,
        ONLINE_CANCEL,
        ONLINE_CREDIT_FOR_LOAD,
        OFFLINE_INQUIRY_BALANCE,
        OFFLINE_INQUIRY_TRANSACTIONS,
        GET_TRACK2,
        AUTHORIZATION,
        AUTHORIZATION_COMPLETE,
        AUTHORIZATION_CANCEL,
        AUTHORIZATION_SETTLEMENT,
        AUTHORIZATION_COMPLETE_VOID
    }

    /** 交易类型。 */
    enum TransactionType {
        TRANSFER,
        PURCHASE
    }

    /** 错误码。 */
    enum ErrorCode {
        /**
         * Reported through UMSSwipeBasicDelegate.onError together with a message string.
         */
        UNKNOWN,
        TIMEOUT,
        COMM_ERROR,
        INPUT_INVALID,
        INPUT_OUT_OF_RANGE,
        DEVICE_BUSY
    }

    /** 检卡结果。 */
    enum CheckCardResult {
        NONE,
        MCR,
        ICC,
        QPASS,
        NOT_ICC,
        BAD_SWIPE,
        NO_RESPONSE,
        PENDING_PROCESS
    }

    /** 交易结果。 */
    enum TransactionResult {
        APPROVED,
        DECLINED,
        CANCEL,
        TERMINATED,
        OFFLINE_ACCEPTED
    }

    /** PIN 输入结果。 */
    enum PINResult {
        ENTERED,
        BYPASS,
        CANCEL
    }

    /** AID/RID 更新操作。 */
    enum Operation {
        /**
         * Used by UMSSwipeICC.updateAID and updateRID together with the string argument.
         */
        ADD,
        REMOVE,
        REMOVE_ALL
    }

    /** 打印结果。 */
    enum PrintInfoResult {
        OK,
        FAIL,
        NO_PAPER,
        NOT_SUPPORTED
    }

    /** 电量状态。 */
    enum BatteryStatus {
        LOW,
        CRITICALLY_LOW
    }

    /** 固件升级进度状态。 */
    enum UpgradeFirmwareInfo {
        STARTING,
        LOADING,
        FINISHED,
        FAILED
    }

    /** 设置回调；实现类要求传入 {@link UMSSwipeICCDelegate}。 */
    void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate);

    void resetUMSSwipe();

    /**
     * Answers at once, unlike checkDevice, whose answer comes through onReturnCheckDeviceResult.
     */
    boolean isDevicePresent();

    String getApiVersion();

    void startAudio();

    void stopAudio();

    void startBluetooth(String name, String address);

    void stopBluetooth();

    void checkDevice();

    void getDeviceInfo();

    void getKsn();

    void authenticateDevice(String authRandom);

    void checkCard(String orderId, String trackRandom, String authRandom, PbocOption pbocOption,
                   TransactionType transType, int amount, String terminalTime, String identifier);

    void requestPIN();

    void printInfo(int width, String info);

    /**
     * Progress comes through onReturnUpgradeFirmwareProgress as an UpgradeFirmwareInfo stage plus
     * a progress string.
     */
    void upgradeFirmware(byte[] firmwareBin);

    /** 打开或关闭日志。 */
    void logSwitch(boolean enabled);
}
