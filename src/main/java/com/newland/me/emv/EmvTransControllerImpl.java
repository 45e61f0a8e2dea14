package com.newland.me.emv;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtypex.DeviceService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Set;

/**
 * EMV交易控制器：按交易阶段驱动设备内核，把结果交给监听器。
 * <p>
 * startEmv sends the context for the first stage and, while a later stage other than the issuer
 * stage (4) follows, sends it for that stage too; each call blocks until the device answers. Then:
 * a cryptogram of ARQC (9F27 = 0x80) with the issuer stage still to come asks the listener to go
 * online, and the host's answer comes back through {@link #secondIssuance}; otherwise the flow
 * finishes, successfully with a TC (9F27 = 0x40), or, in a flow without the issuer stage (account
 * info), as soon as the device has answered its last stage. A cancelled stage gives no callback;
 * every exception goes to {@link EmvControllerListener#onError}.
 */
class EmvTransControllerImpl implements EmvTransController {

    private static final int CID_MASK = 0xC0, CID_TC = 0x40, CID_ARQC = 0x80;

    private final EmvModuleImpl module;
    private final EmvControllerListener listener;
    private final List<TransStage> stages;
    private EmvTransContext context;

    EmvTransControllerImpl(DeviceService owner, EmvControllerListener listener, List<TransStage> stages) {
        this.module = (EmvModuleImpl) owner.getStandardModule(ModuleType.COMMON_EMV);
        this.listener = listener;
        this.stages = stages;
    }

    @Override
    public void startEmv(int processingCode, int innerTransType, BigDecimal amount, boolean preAuth) {
        startEmv(processingCode, innerTransType, amount, preAuth, null);
    }

    /**
     * Goods and services (9C = 00), inner type 01.
     */
    @Override
    public void startEmv(BigDecimal amount, BigDecimal otherAmount, boolean preAuth) {
        initContext(0x00, 0x01, amount, preAuth, null);
        if (otherAmount != null) {
            context.setAmountOtherNumeric(formatAmount(otherAmount));
        }
        runStages();
    }

    @Override
    public void startEmv(int processingCode, int innerTransType, BigDecimal amount, boolean preAuth, byte[] termSerial) {
        initContext(processingCode, innerTransType, amount, preAuth, termSerial);
        runStages();
    }

    /**
     * The merchant id (the order id) and the terminal id go as the external tags DF38 and DF39.
     */
    @Override
    public void startEmvUMS(int processingCode, int innerTransType, BigDecimal amount, String merchantId, String terminalId,
                            boolean preAuth, byte[] termSerial) {
        initContext(processingCode, innerTransType, amount, preAuth, termSerial);
        context.setExternal(0xDF38, merchantId.getBytes());
        context.setExternal(0xDF39, terminalId.getBytes());
        runStages();
    }

    /**
     * The processing code goes as 9C, the inner type as DF7C, preAuth as force-online (DF72). DF74
     * carries the flow number when one is given, else the online PIN setting of the module.
     */
    private void initContext(int processingCode, int innerTransType, BigDecimal amount, boolean preAuth, byte[] termSerial) {
        context = new EmvTransContext();
        context.setTransactionType(processingCode);
        context.setInnerTransactionType(innerTransType);
        context.setAmountAuthorisedNumeric(formatAmount(amount));
        context.setForceOnline(preAuth ? 1 : 0);
        context.setTagsRequired(EmvModuleImpl.encodeTagList(EmvTransInfo.getRelativeTags(EmvTransInfo.class)));
        OnlinePinConfig pinConfig = module.getOnlinePinConfig();
        if (termSerial != null) {
            context.setFlowNo(termSerial);
        } else if (pinConfig != null) {
            context.setOnlinePinParams(new byte[]{(byte) pinConfig.getWorkingKeyIndex(), (byte) pinConfig.getTimeout()});
        }
    }

    private void runStages() {
        try {
            TransStage stage = stages.get(0);
            EmvTransInfo info;
            TransStage next;
            while (true) {
                // A stage's hash is its order.
                context.setPbocTransStep(stage.hashCode());
                info = module.startTrans(context);
                if (info == null) {
                    return;
                }
                next = stage.findNextStage(stages);
                if (next == null || next.equals(TransStage.STAGE_4)) {
                    break;
                }
                stage = next;
            }
            int cid = info.getCryptogramInformationData() & CID_MASK;
            if (next != null && cid == CID_ARQC) {
                listener.onRequestOnline(this, info);
            } else {
                listener.onEmvFinished(cid == CID_TC || !stages.contains(TransStage.STAGE_4), info, false);
            }
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    @Override
    public void secondIssuance(SecondIssuanceRequest secondRequest) {
        try {
            EmvTransInfo info = module.secondIssuance(secondRequest);
            listener.onEmvFinished((info.getCryptogramInformationData() & CID_MASK) == CID_TC, info, true);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    @Override
    public EmvTransInfo getTransferInfo(Set<Integer> tags) {
        return module.getTransInfo(tags);
    }

    @Override
    public EmvCardInfo getCardInfo(Set<Integer> tags) {
        return module.getCardInfo(tags);
    }

    /**
     * The device selects the application itself and never asks for it, so there is nothing to
     * answer.
     */
    @Override
    public void selectApplication(byte[] resultParam) {
        throw new IllegalStateException("no application selection pending");
    }

    /**
     * The PIN is taken through the PIN module, and the device never asks the controller for it.
     */
    @Override
    public void sendPinInputResult(byte[] resultParam) {
        throw new IllegalStateException("no pin entry pending");
    }

    @Override
    public void transferConfirm(boolean confirmed) {
        module.sendFlag(confirmed);
    }

    @Override
    public void cancelEmv() {
        module.cancelActiveTrans();
    }

    /**
     * Ends the transaction without the issuer stage.
     */
    @Override
    public void finishEmv() {
        module.sendFlag(false);
    }

    @Override
    public void abortCancel() {
        cancelEmv();
    }

    /**
     * The amount in minor units, as QpbocModuleImpl sends it: 12.345 gives "1235".
     */
    private static String formatAmount(BigDecimal amount) {
        long amt = amount.setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue();
        if (amt > 999999999999L) {
            throw new IllegalArgumentException("amt out of range:" + amt);
        }
        return Long.toString(amt);
    }
}
