/*
 * Runs a QPBOC transaction on the device in one blocking call. Each public start method first
 * rebuilds the context field through one of the init methods, then wraps it in a QpbocCommand. It
 * waits up to the caller's timeout and returns the transaction info from the response. The init
 * methods build on each other: initContextWithExternal calls initContextWithData, which repeats
 * initContext's setup and adds the PIN parameters. Because context is an instance field, each call
 * overwrites the parameters of the call before it.
 */
package com.newland.me.emv;

import com.newland.me.command.emv.QpbocCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.util.Dump;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

public class QpbocModuleImpl extends AbstractModule implements QPBOCModule {

    private static DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(QpbocModuleImpl.class);

    /**
     * Replaced on every start call and read straight away by the QpbocCommand constructor.
     */
    private EmvTransParams context;

    /**
     * Encoded once at class load from EmvTransInfo's relative tags and shared by every request, so
     * each response is asked for the same tags.
     */
    private static byte[] TRANS_TAGS;

    static {
        TRANS_TAGS = EmvModuleImpl.encodeTagList(EmvTransInfo.getRelativeTags(EmvTransInfo.class));
        LOGGER.debug("trans context:" + Dump.getHexDump(TRANS_TAGS));
    }

    public EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit timeUnit) {
        // 参数初始化
        initContext(0, amount);
        // This overload has no type argument and sends transaction type 0.
        QpbocCommand request = new QpbocCommand(context);
        return ((QpbocCommand.QpbocResponse) executeWithTimeout(request, timeout, timeUnit))
                .getTransInfo();

    }

    public EmvTransInfo startQPBOC(int txnType, BigDecimal amount, long timeout, TimeUnit timeUnit) {
        // 参数初始化
        initContext(txnType, amount);
        QpbocCommand request = new QpbocCommand(context);
        return ((QpbocCommand.QpbocResponse) executeWithTimeout(request, timeout, timeUnit))
                .getTransInfo();

    }

    public EmvTransInfo startQPBOCByUMS(int txnType, BigDecimal amount, byte[] password, long timeout, TimeUnit timeUnit) {
        // 参数初始化
        initContextWithData(txnType, amount, password);
        QpbocCommand request = new QpbocCommand(context);
        return ((QpbocCommand.QpbocResponse) executeWithTimeout(request, timeout, timeUnit))
                .getTransInfo();

    }


    public EmvTransInfo startQPBOCByUMS1(int transactionType, BigDecimal amount,
                                         byte[] password, long timeout, TimeUnit timeUnit, String merchantId,
                                         String terminalId, boolean isFirstPacket) {

        // Builds on initContextWithData, adding first-packet output data and the merchant and
        // terminal ids as external tags DF38 and DF39.
        initContextWithExternal(transactionType, amount, password, merchantId, terminalId,
                isFirstPacket);
        QpbocCommand request = new QpbocCommand(context);
        return ((QpbocCommand.QpbocResponse) executeWithTimeout(request, timeout, timeUnit))
                .getTransInfo();

    }

    private void initContext(int txnType, BigDecimal amount) {
        this.context = new EmvTransParams();
        this.context.setTransactionType(txnType);
        this.context.setInnerTransactionType(txnType);
        // A null amount leaves tag 9F02 unset rather than sending zero.
        if (amount != null) {
            this.context.setAmountAuthorisedNumeric(formatAmount(amount));
        }
        this.context.setTagsRequired(TRANS_TAGS);

    }

    private void initContextWithExternal(int transactionType,
                                         BigDecimal amount, byte[] password, String merchantId,
                                         String terminalId, boolean isFirstPacket) {
        initContextWithData(transactionType, amount, password);
        if (isFirstPacket) {
            // Added only when isFirstPacket is true; later packets send no 9F66 data.
            this.context.setOutputData(new byte[]{0x36, (byte) 0x80, 0,
                    (byte) 0x80});
        }
        // getBytes uses the platform default charset. A null id throws NullPointerException
        // here, after the context has already been replaced.
        this.context.setExternal(0xDF38, merchantId.getBytes());
        this.context.setExternal(0xDF39, terminalId.getBytes());
    }

    private void initContextWithData(int transactionType, BigDecimal amount, byte[] password) {
        this.context = new EmvTransParams();
        this.context.setTransactionType(transactionType);
        this.context.setInnerTransactionType(transactionType);
        if (amount != null) {
            this.context.setAmountAuthorisedNumeric(formatAmount(amount));
        }
        this.context.setTagsRequired(TRANS_TAGS);
        this.context.setOnlinePinParams(password);


    }

    public QpbocModuleImpl(DeviceService deviceService) {
        super(deviceService);
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_QPBOC;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    private String formatAmount(BigDecimal amount) {
        // Rounds half-up to two decimals, then scales to minor units: 12.345 becomes 12.35, then
        // 1235.00.
        amount = amount.setScale(2, RoundingMode.HALF_UP).multiply(new BigDecimal("100"));
        // toBigInteger drops the fraction, which is zero after the scaling, giving 1235.
        long amt = amount.toBigInteger().longValue();
        // Caps the amount at 12 digits (999999999999); negative amounts are not rejected here.
        if (amt > 999999999999L)
            throw new IllegalArgumentException("amt out of range:" + amt);
        return Long.toString(amt);
    }


}
