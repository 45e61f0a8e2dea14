/*
 * Pairs an integer result code with a readable description, and defines the code constants and
 * matching message strings for audio wave decoding, transfer and cancel outcomes. A caller either
 * builds an instance with both values or sets them later. autoDespriction fills only the
 * description from a code through a switch and leaves the stored code untouched, so a caller who
 * wants both to agree must also call setCode.
 */
package com.landicorp.liu.comm.api;

public class ResultCode {
    /**
     * Holds the code last given through the constructor or setCode; autoDespriction never changes
     * it.
     */
    private int Code;
    private String CodeDespriction;

    /**
     * Zero means success; autoDespriction has no case for it, so it would yield the unknown-error
     * message.
     */
    public static final int TRANS_SUCCESS = 0;
    /**
     * Protected, unlike most codes, so only this package and subclasses see the two parse-state
     * codes and their messages.
     */
    protected static final int TRANS_ERROR_NOT_OVER = 0x01;// 解析音频波形数据未结束
    protected static final String TRANS_ERROR_NOT_OVER_MESSAGE = "Parse the wave data isn't over!";
    protected static final int TRANS_ERROR_ALREADY_OVER = 0x02;// 解析音频波形数据已结束
    protected static final String TRANS_ERROR_ALREADY_OVER_MESSAGE = "Parse the wave data is already over!";
    public static final int TRANS_RECV_ERROR_HAS_NOISE = 0x03;// 解波形数据出现噪音
    public static final String TRANS_RECV_ERROR_HAS_NOISE_MESSAGE ="Failed to decode audio waveform, prompt send command again.";
    public static final int TRANS_RECV_ERROR_MALLOC_MEMORY = 0x04;// 解波形分配内存错误
    public static final String TRANS_RECV_ERROR_MALLOC_MEMORY_MESSAGE = "Not enough memory, call closeAudioResource and open device again.";
    public static final int TRANS_ERROR_TIMEOUT = 0x05;// 解波形数据超时(容错处理)

    /**
     * Same text as TRANS_ERROR_DATA_TIMEOUT_MESSAGE, so the two timeout codes read alike to a
     * user.
     */
    public static final String TRANS_ERROR_TIMEOUT_MESSAGE = "Timeout,prompt check the device is power on. ";
    public static final int TRANS_DECODE_ERROR_BYTEFORMAT = 0x06;// 解码数据错误
    public static final String TRANS_DECODE_ERROR_BYTEFORMAT_MESSAGE ="Byte format error, prompt send command again.";
    public static final int TRANS_DECODE_ERROR_FRAMEFORMAT = 0x07;// 解码数据错误
    public static final String TRANS_DECODE_ERROR_FRAMEFORMAT_MESSAGE ="Frame format error, prompt send command again.";
    public static final int TRANS_ERROR_UNKNOWN = 0x08;// 未知错误
    public static final String TRANS_ERROR_UNKNOWN_MESSAGE = "Unknown Error, call closeResource and open device again.";
    public static final int TRANS_ERROR_TRACK_FAILED = 0x09;// AudioTrack写数据失败
    public static final String TRANS_ERROR_TRACK_FAILED_MESSAGE = "AudioTrack write data error, you must call openDevice again.";
    public static final int TRANS_ERROR_RECORD_FAILED = 0x0A;// AudioRecord获取数据出现问题
    public static final String TRANS_ERROR_RECORD_FAILED_MESSAGE ="AudioRecord read data error, you must call openDevice again.";
    public static final int TRANS_EXCHANGE_ERROR_STATE = 0x0B;// 交互错误状态
    public static final String TRANS_EXCHANGE_ERROR_STATE_MESSAGE ="Exchage state error,prompt send command again.";
    /**
     * Codes 0x0C to 0x0E have messages here but no case in autoDespriction, which gives them the
     * unknown-error text instead.
     */
    public static final int TRANS_ERROR_USER_CANCEL_SUCCESS = 0x0C;// 用户取消成功
    public static final String TRANS_ERROR_USER_CANCEL_SUCCESS_MESSAGE ="Cancel success.";
    public static final int TRANS_ERROR_USER_CANCEL_FAILED = 0x0D;// 用户取消失败
    public static final String TRANS_ERROR_USER_CANCEL_FAILED_MESSAGE ="Cancel failed.";
    public static final int TRANS_ERROR_DATA_TIMEOUT = 0x0E;// 数据超时
    public static final String TRANS_ERROR_DATA_TIMEOUT_MESSAGE = "Timeout,prompt check the device is power on. ";

    /**
     * 0x11 is 17, so after 0x0E the codes continue at 17, 18 and 20; 17 and 18 have no message
     * constant.
     */
    public static final int TRANS_ERROR_REPEAT = 0x11;
    public static final int TRANS_ERROR_SUBFRAME = 18;// 缺帧
    public static final int TRANS_ERROR_BLUETOOTH_DISCONNECTED = 20;// 蓝牙断开
    public static final String TRANS_ERROR_BLUETOOTH_DISCONNECTED_MESSAGE = "Bluetooth channel disconnected";

    /**
     * Stores both values as given, with no check that the description matches the code.
     */
    public ResultCode(int code, String despriction) {
        this.Code = code;
        this.CodeDespriction = despriction;
    }

    public int getCode() {
        return Code;
    }

    /**
     * Changes only the code; the description keeps its old text until it is set again or
     * regenerated.
     */
    public void setCode(int code) {
        this.Code = code;
    }

    public String getCodeDespriction() {
        return CodeDespriction;
    }

    public void setCodeDespriction(String codeDespriction) {
        this.CodeDespriction = codeDespriction;
    }

    /**
     * Looks up the message for the argument, not for the stored code; for example, passing 0x06
     * sets the byte-format message whatever getCode returns.
     */
    public void autoDespriction(int code) {
        switch (code) {
            case TRANS_ERROR_NOT_OVER:// 解析音频波形数据未结束
                setCodeDespriction(TRANS_ERROR_NOT_OVER_MESSAGE);
                break;
            case TRANS_ERROR_ALREADY_OVER:// 解析音频波形数据已结束
                setCodeDespriction(TRANS_ERROR_ALREADY_OVER_MESSAGE);
                break;
            case TRANS_RECV_ERROR_HAS_NOISE:// 解波形数据出现噪音
                setCodeDespriction(TRANS_RECV_ERROR_HAS_NOISE_MESSAGE);
                break;
            case TRANS_RECV_ERROR_MALLOC_MEMORY:// 解波形分配内存错误
                setCodeDespriction(TRANS_RECV_ERROR_MALLOC_MEMORY_MESSAGE);
                break;
            case TRANS_ERROR_TIMEOUT:// 解波形数据超时(容错处理)
                setCodeDespriction(TRANS_ERROR_TIMEOUT_MESSAGE);
                break;
            case TRANS_DECODE_ERROR_BYTEFORMAT:// 字节错误
                setCodeDespriction(TRANS_DECODE_ERROR_BYTEFORMAT_MESSAGE);
                break;
            case TRANS_DECODE_ERROR_FRAMEFORMAT:// 帧格式错误
                setCodeDespriction(TRANS_DECODE_ERROR_FRAMEFORMAT_MESSAGE);
                break;
            case TRANS_ERROR_TRACK_FAILED:// AudioTrack写数据失败
                setCodeDespriction(TRANS_ERROR_TRACK_FAILED_MESSAGE);
                break;
            case TRANS_ERROR_RECORD_FAILED:// AudioRecord获取数据出现问题
                setCodeDespriction(TRANS_ERROR_RECORD_FAILED_MESSAGE);
                break;
            case TRANS_EXCHANGE_ERROR_STATE:// 交互状态错误
                setCodeDespriction(TRANS_EXCHANGE_ERROR_STATE_MESSAGE);
                break;
            // Catches every code without its own case, such as success, 17, 18 and Bluetooth
            // disconnect, and also out-of-range values such as -1.
            default:
                setCodeDespriction(TRANS_ERROR_UNKNOWN_MESSAGE);// 未知错误
                break;
        }
    }
}
