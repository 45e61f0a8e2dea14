/*
 * Collects the integer status codes for printer, magnetic card, IC card, contactless card, EMV,
 * online processing, analysis results, QPBOC and pinpad. The class holds only int constants and no
 * behaviour. Groups share values, so a code means something only together with the module that
 * produced it: 0xFF01 is MAGCARD_ERROR_INVALID, EMV_FALLBACK and PINPAD_EXTEND_ERR_INPUT_TIMEOUT
 * at once, and 0x8F is OTHER_ERROR, ICCARD_ERROR_FAILED and RFCARD_ERROR_FAILED. The QPBOC codes
 * are written as literals from 0xFB01 to 0xFB07 instead of being derived from QPBOC_OFFSET, so
 * changing that offset would not move them.
 */
package com.dorsaza.api.aidl;

public class ResultCode {

    public static final int OTHER_ERROR = 0x8f; // 其他错误

    // printer error code
    public static final int PRINTER_ERROR_NONE = 0x00;// 打印无错误
    /**
     * Printer faults lie mostly in two bands, 0xE0 to 0xE6 and 0xF0 to 0xFC, with PAPERJAM at 0xEE
     * outside both; PRINTER_ERROR_NONE at 0x00 is the group's only success value.
     */
    public static final int PRINTER_ERROR_PAPERENDED = 0xF0;// 无打印纸
    public static final int PRINTER_ERROR_HARDERR = 0xF2;// 硬件错误
    public static final int PRINTER_ERROR_OVERHEAT = 0xF3;// 打印头过热
    public static final int PRINTER_ERROR_BUFOVERFLOW = 0xF5;// 打印数据缓冲区溢出
    public static final int PRINTER_ERROR_LOWVOL = 0xE1;// 电压过低
    public static final int PRINTER_ERROR_PAPERENDING = 0xF4;// 打印纸不足
    /**
     * 0xFB here equals ICCARD_ERROR_NOCARD, so a printer motor fault and a missing IC card share
     * one number.
     */
    public static final int PRINTER_ERROR_MOTORERR = 0xFB;// 步进电机堵转
    public static final int PRINTER_ERROR_PENOFOUND = 0xFC; // 未检测到调节钮电阻
    public static final int PRINTER_ERROR_PAPERJAM = 0xEE; // 打印纸卡纸
    public static final int PRINTER_ERROR_NOBM = 0xF6; // 无字库
    public static final int PRINTER_ERROR_BUSY = 0xF7; // 繁忙
    public static final int PRINTER_ERROR_BMBLACK = 0xF8; // 缺陷点过多
    public static final int PRINTER_ERROR_WORKON = 0xE6; // 电源处于打开状态
    public static final int PRINTER_ERROR_LIFTHEAD = 0xE0; // 打印头打开
    public static final int PRINTER_ERROR_CUTPOSITIONERR = 0xE2; // 切刀未复位(因为挡片的原因造成切刀失败)
    public static final int PRINTER_ERROR_LOWTEMP = 0xE3; // 低温
    public static final int PRINTER_ERROR_COMMERR = 0xE5; // 与打印CPU通信出错

    // magcard error code
    public static final int MAGCARD_ERROR_NODATA = 0x02; // 无数据
    /**
     * A two-byte value, 0xFF01 (65281), unlike MAGCARD_ERROR_NODATA at 0x02, which also equals
     * RFCARD_ERROR_NOTAGERR and AARESULT_ARQC.
     */
    public static final int MAGCARD_ERROR_INVALID = 0xFF01; // 无效数据

    // iccard error code
    public static final int ICCARD_ERROR_NOCARD = 0xFB; // 无卡
    /**
     * 0xe2, 0xe3 and 0xe6 in this group repeat PRINTER_ERROR_CUTPOSITIONERR, PRINTER_ERROR_LOWTEMP
     * and PRINTER_ERROR_WORKON, so decoding them needs to know whether the printer or the IC card
     * reported them.
     */
    public static final int ICCARD_ERROR_DATAERR = 0xe2; // 数据错误
    public static final int ICCARD_ERROR_NOPOWER = 0xe3; // 卡下电或未上电
    public static final int ICCARD_ERROR_FORRESP = 0xe6; // 操作超时未应答
    /**
     * The same 0xE7 is RFCARD_ERROR_SWDIFF; apart from 0x8F it is the only value the IC card and
     * contactless groups share.
     */
    public static final int ICCARD_ERROR_SWDIFF = 0xe7; // 卡复位参数已更新
    public static final int ICCARD_ERROR_FAILED = 0x8f; // 卡通信错误(ppcom)
    public static final int ICCARD_ERROR_ERRTYPE = 0xc2; // 用错卡座命令
    public static final int ICCARD_ERROR_TIMEOUT = 0x8a; // 卡命令执行超时

    // rfcard error code
    public static final int RFCARD_ERROR_ERRPARAM = 0x8B; // 错误函数参数
    /**
     * Contactless codes form a low band from 0x01 to 0x19, listed out of numeric order with
     * RESETERR at 0x01 placed late, plus a high set: 0x8B, 0x8F, 0xA2 to 0xA7, 0xB3 and 0xE7.
     */
    public static final int RFCARD_ERROR_FAILED = 0x8f;//通信失败
    public static final int RFCARD_ERROR_NOTAGERR = 0x02; // Timer time-out
    public static final int RFCARD_ERROR_CRCERR = 0x03; // CRC校验错误
    public static final int RFCARD_ERROR_AUTHERR = 0x04; // 密钥验证失败
    public static final int RFCARD_ERROR_PARITYERR = 0x05; // 奇偶校验错误
    public static final int RFCARD_ERROR_CODEERR = 0x06; // 返回数据位的判定错误
    public static final int RFCARD_ERROR_SERNRERR = 0x07; // 序列号出错
    public static final int RFCARD_ERROR_NOTAUTHERR = 0x08; // 存储器没有上电
    public static final int RFCARD_ERROR_BITCOUNTERR = 0x09; // 不支持防冲突的返回NBIT错误
    public static final int RFCARD_ERROR_BYTECOUNTERR= 0x0A;
    public static final int RFCARD_ERROR_OVFLERR = 0x11; // FIFO溢出
    public static final int RFCARD_ERROR_FRAMINGERR = 0x12; // 帧错误
    public static final int RFCARD_ERROR_UNKNOWN_COMMAND = 0x13; // 未定义的命令
    public static final int RFCARD_ERROR_COLLERR = 0x14; // 冲突发生在防冲突的比特位
    public static final int RFCARD_ERROR_RESETERR = 0x01; // 卡复位失败
    public static final int RFCARD_ERROR_INTERFACEERR = 0x16; // 与上层的接口错误
    public static final int RFCARD_ERROR_RECBUF_OVERFLOW = 0x17; // 接收缓冲不足
    public static final int RFCARD_ERROR_VALERR = 0x18; // Increment 或 decrement
    public static final int RFCARD_ERROR_ERRTYPE = 0x19; // 错误卡座
    public static final int RFCARD_ERROR_SWDIFF = 0xE7; // 卡复位参数已更新
    public static final int RFCARD_ERROR_TRANSERR = 0xA2; // 通信错误
    public static final int RFCARD_ERROR_PROTERR = 0xA3; // 卡不支持T类型的协议
    public static final int RFCARD_ERROR_MULTIERR = 0xA4; // 多卡操作错误
    /**
     * RFCARD_ERROR_NOCARD (0xA5) and ICCARD_ERROR_NOCARD (0xFB) are different numbers, so code
     * serving both readers must test each constant separately.
     */
    public static final int RFCARD_ERROR_NOCARD = 0xA5; // 卡下电或未上电
    public static final int RFCARD_ERROR_CARDEXIST = 0xA6; // 想要的卡存在
    public static final int RFCARD_ERROR_CARDTIMEOUT = 0xA7; // 卡响应超时
    public static final int RFCARD_ERROR_CARDNOACT = 0xB3; // 用PICC_ReqAct激活时，卡未激活
    
    // emv error code
    public final static int EMV_RESULT_OFFSET = 0xff00; //emv错误码偏移
    /**
     * Each EMV code is EMV_RESULT_OFFSET plus a step: EMV_FALLBACK is 0xFF00 + 0x0001 = 0xFF01,
     * and the run ends at EMV_CANCEL = 0xFF11, so changing the offset moves all seventeen
     * together.
     */
    public final static int EMV_FALLBACK = EMV_RESULT_OFFSET+0x0001; //交易FallBack
    public final static int EMV_ERROR = EMV_RESULT_OFFSET+0x0002; //交易返回错误
    public final static int EMV_DATA_AUTH_FAIL = EMV_RESULT_OFFSET+0x0003; //DDA/CDA认证失败
    public final static int EMV_APP_BLOCKED = EMV_RESULT_OFFSET+0x0004; //应用被锁定
    public final static int EMV_NOT_ECCARD = EMV_RESULT_OFFSET+0x0005; //非电子钱包交易
    public final static int EMV_UNSUPPORT_ECCARD = EMV_RESULT_OFFSET+0x0006; //电子钱包不支持
    public final static int EMV_AMOUNT_EXCEED_ON_PURELYEC = EMV_RESULT_OFFSET+0x0007; //交易金额超过电子现金交易上限
    public final static int EMV_SET_PARAM_ERROR = EMV_RESULT_OFFSET+0x0008; //EMV参数设置错误
    public final static int EMV_PAN_NOT_MATCH_TRACK2 = EMV_RESULT_OFFSET+0x0009; //磁道2和卡号不一致
    public final static int EMV_CARD_HOLDER_VALIDATE_ERROR = EMV_RESULT_OFFSET+0x000a; //持卡人验证失败
    public final static int EMV_PURELYEC_REJECT = EMV_RESULT_OFFSET+0x000b; //电子现金交易被拒绝
    public final static int EMV_BALANCE_INSUFFICIENT = EMV_RESULT_OFFSET+0x000c; //余额不足
    public final static int EMV_AMOUNT_EXCEED_ON_RFLIMIT_CHECK = EMV_RESULT_OFFSET+0x000d; //交易金额超过电子钱包交易限额
    public final static int EMV_CARD_BIN_CHECK_FAIL = EMV_RESULT_OFFSET+0x000e; //黑名单卡号检查失败
    public final static int EMV_CARD_BLOCKED = EMV_RESULT_OFFSET+0x000f; //卡片被锁定
    public final static int EMV_MULTI_CARD_ERROR = EMV_RESULT_OFFSET+0x0010; //多应用时选错应用
    public final static int EMV_CANCEL = EMV_RESULT_OFFSET+0x0011; //交易取消
    
    
    // 联机处理返回值
    public final static int ONLINE_RESULT_OFFSET = 0xfd00;//cardAndHost 错误码偏移
    /**
     * The offset codes run from 0xFD01 to 0xFD05; ONLINE_RESULT_TC and ONLINE_RESULT_AAC below do
     * not use the offset and stay at 0x00 and 0x01.
     */
    public final static int ONLINE_RESULT_SCRIPT_NOT_EXECUTE = ONLINE_RESULT_OFFSET+0x0001;//上送脚本中TC可能没有执行
    public final static int ONLINE_RESULT_SCRIPT_EXECUTE_FAIL = ONLINE_RESULT_OFFSET+0x0002;//上送脚本中出现脚本执行失败
    public final static int ONLINE_RESULT_OFFLINE_TC = ONLINE_RESULT_OFFSET+0x0003;//卡片产生了TC
    public final static int ONLINE_RESULT_NO_SCRIPT = ONLINE_RESULT_OFFSET+0x0004;//电子现金一次联机交易，TVR中对应位非0，但是没有script
    public final static int ONLINE_RESULT_TOO_MANY_SCRIPT = ONLINE_RESULT_OFFSET+0x0005;//存在2个（含）以上的script.
    /**
     * Equal to AARESULT_TC only by repeating the literal, not by reference, so editing one leaves
     * the other unchanged.
     */
    public final static int ONLINE_RESULT_TC = 0x00;//卡片产生了TC，此值和AARESULT_TC一致
    public final static int ONLINE_RESULT_AAC = 0x01;//卡片产生了AAC，此值和AARESULT_AAC一致
    
    //AAResult 后台分析返回值，其值与下列常量相同
    public final static int AARESULT_ARQC = 0x02;//卡片产生了ARQC
    /**
     * Together with AARESULT_ARQC (0x02) the analysis results fill 0x00 to 0x02; these small
     * values recur elsewhere, for example 0x01 is RFCARD_ERROR_RESETERR and 0x02 is
     * MAGCARD_ERROR_NODATA.
     */
    public final static int AARESULT_AAC = 0x01;//卡片产生了AAC
    public final static int AARESULT_TC = 0x00;//卡片产生了TC
    
    // qpboc错误码偏移
    public final static int QPBOC_OFFSET = 0xfb00;
    // 卡片产生了ARQC，需进行联机后处理
    public final static int QPBOC_ARQC = 0xFB01;
    // 卡片产生了AAC，需进行联机后处理
    public final static int QPBOC_AAC = 0xFB02;
    // 交易错误
    public final static int QPBOC_ERROR = 0xFB03;
    // 卡片产生了TC，交易完成
    public final static int QPBOC_TC = 0xFB04;
    // 联机处理后，需再次调用startQPBOC产生后续流程
    public final static int QPBOC_CONT = 0xFB05;
    // 无可用应用
    public final static int QPBOC_NO_APP = 0xFB06;
    // 不是cpu卡
    public final static int QPBOC_NOT_CPU_CARD =0xFB07;

    // pinpad error code
    public final static int PINPAD_ERROR                          = 0x0001;
    /**
     * 0x1B lies below PINPAD_ERROR_BASE and, like PINPAD_ERROR at 0x0001, is outside the based
     * range that follows.
     */
    public final static int PINPAD_ABOLISH = 0x1b;
    public final static int PINPAD_ERROR_BASE                     = 0x0020;
    /**
     * Pinpad codes are PINPAD_ERROR_BASE (0x20) plus an offset: NO_SUCH_PINPAD is 0x20,
     * INVALID_ARGUMENT 0x21, and FAIL_TO_AUTH 0x20 + 0x09 = 0x29.
     */
    public final static int PINPAD_ERROR_NO_SUCH_PINPAD           = (PINPAD_ERROR_BASE + 0x00);
    public final static int PINPAD_ERROR_INVALID_ARGUMENT         = (PINPAD_ERROR_BASE + 0x01);
    public final static int PINPAD_ERROR_NO_ENOUGH_SPACE          = (PINPAD_ERROR_BASE + 0x02);
    public final static int PINPAD_ERROR_TIME_OUT                 = (PINPAD_ERROR_BASE + 0x03);
    public final static int PINPAD_ERROR_COMM_ERR                 = (PINPAD_ERROR_BASE + 0x04);
    public final static int PINPAD_ERROR_UNSUPPORTED_FUNC         = (PINPAD_ERROR_BASE + 0x05);
    public final static int PINPAD_ERROR_BUSY                     = (PINPAD_ERROR_BASE + 0x06);
    public final static int PINPAD_ERROR_NO_SUCH_KEY              = (PINPAD_ERROR_BASE + 0x07);
    /**
     * No constant uses offset 0x08, so a value cannot be found by counting lines from the base.
     */
    public final static int PINPAD_ERROR_FAIL_TO_AUTH             = (PINPAD_ERROR_BASE + 0x09);

    public final static int PINPAD_ERROR_CANCELLED_BY_USER        = (PINPAD_ERROR_BASE + 0x0A);
    public final static int PINPAD_ERROR_NO_PIN_ENTERED           = (PINPAD_ERROR_BASE + 0x0B);    
    public final static int PINPAD_ERROR_DUKPT_COUNTER_OVERFLOW   = (PINPAD_ERROR_BASE + 0x0C);

    public final static int PINPAD_ERROR_REOPEN_PINPAD            = (PINPAD_ERROR_BASE + 0x0D);
    public final static int PINPAD_ERROR_BAD_STATUS               = (PINPAD_ERROR_BASE + 0x0E);
    public final static int PINPAD_ERROR_BAD_KEY_USAGE            = (PINPAD_ERROR_BASE + 0x0F);
    public final static int PINPAD_ERROR_BAD_MODE_OF_KEY_USE      = (PINPAD_ERROR_BASE + 0x10);
    public final static int PINPAD_ERROR_INVALID_KEY_HANDLE       = (PINPAD_ERROR_BASE + 0x11);

    public final static int PINPAD_ERROR_NO_SUCH_KAP              = (PINPAD_ERROR_BASE + 0x12);
    public final static int PINPAD_ERROR_KAP_ALREADY_EXIST        = (PINPAD_ERROR_BASE + 0x13);
    public final static int PINPAD_ERROR_KEY_USAGE_AND_MODE_OF_USE_NOT_MATCH = (PINPAD_ERROR_BASE + 0x14);
    /**
     * The offset jumps from 0x14 to 0x16, giving 0x36 here, and the next constant,
     * PERMISSION_DENY, is 0x20 + 0x1E = 0x3E.
     */
    public final static int PINPAD_ERROR_REFER_TO_KEY_OUTSIDE_KAP = (PINPAD_ERROR_BASE + 0x16);
    public final static int PINPAD_ERROR_PERMISSION_DENY          = (PINPAD_ERROR_BASE + 0x1E);

    public final static int PINPAD_ERROR_ACCESSING_KAP_DENY       = (PINPAD_ERROR_BASE + 0x1F);
    public final static int PINPAD_ERROR_WRONG_KAP_MODE           = (PINPAD_ERROR_BASE + 0x20);
    /**
     * 0x20 + 0x28 = 0x48; no constant uses offsets 0x21 to 0x27, and the based range ends at
     * ENCRYPT_MAG_TRACK_TOO_FREQUENTLY = 0x4E.
     */
    public final static int PINPAD_ERROR_PIN_ENTRY_TOO_FREQUENTLY = (PINPAD_ERROR_BASE + 0x28);
    public final static int PINPAD_ERROR_DUKPT_NOT_INITED         = (PINPAD_ERROR_BASE + 0x29);
    public final static int PINPAD_ERROR_INCOMPATIBLE_KEY_SYSTEM  = (PINPAD_ERROR_BASE + 0x2A);

    public final static int PINPAD_ERROR_ENC_KEY_FMT_TOO_SIMPLE   = (PINPAD_ERROR_BASE + 0x2B);
    public final static int PINPAD_ERROR_SAME_KEY_VALUE_DETECTED  = (PINPAD_ERROR_BASE + 0x2C);
    public final static int PINPAD_ERROR_KEYBUNDLE_ERR            = (PINPAD_ERROR_BASE + 0x2D);
    public final static int PINPAD_ERROR_ENCRYPT_MAG_TRACK_TOO_FREQUENTLY = (PINPAD_ERROR_BASE + 0x2E);

    /**
     * These three equal EMV_FALLBACK, EMV_ERROR and EMV_DATA_AUTH_FAIL, so a pinpad input timeout
     * compares equal to an EMV fallback unless the caller knows which module answered.
     */
    public final static int PINPAD_EXTEND_ERR_INPUT_TIMEOUT      = 0xff01;
    public final static int PINPAD_EXTEND_ERR_INPUT_COMM_ERR     = 0xff02;
    public final static int PINPAD_EXTEND_ERR_INPUT_UNKNOWN      = 0xff03;
}
