/*
 * Gives access to the device's EMV functions. It loads and deletes CA public keys, RIDs, AIDs and
 * terminal parameters, sending one command per call and waiting for the reply. EMV transactions
 * are run through EmvTransControllerImpl. The package-private methods startTrans, sendFlag,
 * secondIssuance, getTransInfo and getCardInfo are the device calls available to other classes in
 * this package, and the waiting ones among them use the 70-second timeout. startTrans keeps its
 * command in activeTrans so cancelActiveTrans can stop it. getAccountInfo runs a transaction on
 * the secondary stage list with its own listener and blocks until that listener reports card data
 * or an error, or the wait times out.
 */
package com.newland.me.emv;

import com.newland.me.command.emv.AidCommand;
import com.newland.me.command.emv.CaPublicKeyCommand;
import com.newland.me.command.emv.LastTransInfoCommand;
import com.newland.me.command.emv.SecondIssuanceCommand;
import com.newland.me.command.emv.StartTransCommand;
import com.newland.me.command.emv.TerminalConfigCommand;
import com.newland.me.command.emv.TransFlagCommand;
import com.newland.me.command.emv.TransInfoCommand;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.ExCode;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTagRef;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceService;
import com.newland.mtypex.codec.iso.emv.EmvPackager;
import com.newland.mtypex.protocol.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EmvModuleImpl extends AbstractModule
        implements EmvModule {

    /**
     * Used by getAccountInfo's wait and by the transaction calls that wait for a reply; hasAid and
     * hasRid use 20 seconds instead.
     */
    private static final int TIMEOUT_SECONDS = 70;

    /**
     * Static, so every instance shares it; used here only to look up tag references.
     */
    private static final EmvPackager PACKAGER = ISOUtils.newEmvPackager();

    /**
     * volatile so a config set on one thread is seen by whichever thread later reads it through
     * getOnlinePinConfig.
     */
    private volatile OnlinePinConfig onlinePinConfig;

    /**
     * Command of the latest startTrans; it is not cleared when the command completes, only by
     * cancelActiveTrans.
     */
    private StartTransCommand activeTrans;

    public EmvModuleImpl(DeviceService deviceService) {
        super(deviceService);
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_EMV;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public void clearAllCAPublicKey(byte[] rid) {
        // A null rid clears the keys of every RID; otherwise only the keys of that RID are
        // cleared.
        if (rid != null) {
            execute(CaPublicKeyCommand.clearByRid(rid));
        } else {
            execute(CaPublicKeyCommand.clearAll());
        }
    }

    @Override
    public void deleteCAPublicKey(byte[] rid, int index) {
        execute(CaPublicKeyCommand.delete(rid, index));
    }

    @Override
    public void delRid(byte[] rid) {
        execute(CaPublicKeyCommand.deleteRid(rid));
    }

    @Override
    public void addCAPublicKey(byte[] rid, CAPublicKey caPublicKey) {
        execute(CaPublicKeyCommand.add(rid, caPublicKey));
    }

    @Override
    public byte[] getOneCAPublicKey(byte[] rid, int index) {
        // Returns the raw bytes from the response without parsing them.
        return ((CaPublicKeyCommand.CaPublicKeyResponse) execute(CaPublicKeyCommand.get(rid, index))).getData();
    }

    @Override
    public void addRid(byte[] rid) {
        execute(CaPublicKeyCommand.addRid(rid));
    }

    @Override
    public void addAID(byte[] aid) {
        execute(AidCommand.add(aid));
    }

    @Override
    public void clearAllAID() {
        execute(AidCommand.clearAll());
    }

    @Override
    public void addAID(AIDConfig aidConfig) {
        execute(AidCommand.addConfig(aidConfig));
    }

    @Override
    public void deleteAID(byte[] aid) {
        execute(AidCommand.delete(aid));
    }

    @Override
    public EmvTagRef getSystemSupportTagRef(int tag) {
        // Looked up by tag number in the shared packager's tag table; no device command is sent.
        return PACKAGER.getTagRefs().get(tag);
    }

    @Override
    public void setTrmnlParams(TerminalConfig config) {
        execute(new TerminalConfigCommand(config));
    }

    @Override
    public EmvCardInfo getAccountInfo(Set<Integer> additionalTags) {
        AccountInfoListener listener = new AccountInfoListener();
        // Passes the secondary stage list (stages 0 and 2), whereas getEmvTransController passes
        // the primary one (0 and 4).
        EmvTransControllerImpl transController = new EmvTransControllerImpl(getOwner(), listener, TransStage.getSecondaryStages());
        // Starts with a zero amount; the listener's callbacks then decide what this method
        // returns.
        transController.startEmv(new BigDecimal("0.00"), null, false);
        try {
            listener.awaitResult();
        } catch (InterruptedException e1) {
            // On interrupt the flag is restored, and the method goes on to read whatever the
            // listener has recorded so far.
            Thread.currentThread().interrupt();
        }
        // finished true returns the card info. A stored error is rethrown as is if it is already
        // an EmvTransferException and is wrapped otherwise. Every other case returns null: the
        // timeout, an interrupt, and onEmvFinished reporting false.
        if (listener.finished) {
            return listener.cardInfo;
        } else {
            if (listener.error != null) {
                if (!(listener.error instanceof EmvTransferException)) {
                    throw new EmvTransferException("failed to get acct info!", listener.error);
                } else {
                    throw (EmvTransferException) listener.error;
                }
            } else {
                return null;
            }
        }

    }

    /**
     * Collects one outcome of the transaction that getAccountInfo starts. The four request
     * callbacks do nothing. Fallback, error and finish each store their result under lock and wake
     * the waiting thread.
     */
    private class AccountInfoListener implements EmvControllerListener {

        private Throwable error;

        private EmvCardInfo cardInfo;

        private boolean finished = false;

        /**
         * Guards error, cardInfo and finished, and is the monitor that awaitResult sleeps on.
         */
        private Object lock = new Object();

        @Override
        public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo transMsg) throws Exception {
        }

        @Override
        public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo)
                throws Exception {
        }

        @Override
        public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo transMsg) throws Exception {
        }

        @Override
        public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo transMsg) throws Exception {
        }

        void awaitResult() throws InterruptedException {
            synchronized (lock) {
                // Waits up to 70 seconds for an outcome, and not at all when it came before the
                // wait began.
                long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS);
                long left;
                // The fields are checked again after every wake-up, so a spurious wake-up only
                // resumes the wait for the time left.
                while (cardInfo == null && error == null && (left = end - System.currentTimeMillis()) > 0) {
                    lock.wait(left);
                }
            }
        }

        @Override
        public void onFallback(EmvTransInfo ctx) throws Exception {
            synchronized (lock) {
                // A fallback is stored as an error, so getAccountInfo throws instead of returning
                // card data.
                this.error = new EmvTransferException("transfer to fallback");
                lock.notify();
            }
        }

        @Override
        public void onError(EmvTransController emvTransController, Exception throwable) {
            synchronized (lock) {
                this.error = throwable;
                lock.notify();
            }
        }

        @Override
        public void onEmvFinished(boolean finished, EmvTransInfo msg, boolean afterSecondIssuance) throws Exception {
            synchronized (lock) {
                // cardInfo is set even when finished is false; that ends the wait, but
                // getAccountInfo then returns null.
                this.finished = finished;
                this.cardInfo = new EmvCardInfo(msg.getCardNo(), msg.getInterface_device_serial_number(), msg.getCardSequenceNumber(), msg.getCardExpirationDate());
                lock.notify();
            }
        }

    }

    @Override
    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        // Each call creates a new controller on the primary stages (0 and 4).
        return new EmvTransControllerImpl(getOwner(), listener, TransStage.getPrimaryStages());
    }

    @Override
    public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig) {
        this.onlinePinConfig = onlinePinConfig;
    }

    OnlinePinConfig getOnlinePinConfig() {
        return onlinePinConfig;
    }

    EmvTransInfo startTrans(EmvTransContext context) {
        StartTransCommand command = new StartTransCommand(context);
        // Stored before the blocking call so another thread can cancel the command while it runs.
        this.activeTrans = command;
        Response result = executeWithTimeout(command, TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Any other response type gives null.
        if (result instanceof StartTransCommand.StartTransResponse) {
            return ((StartTransCommand.StartTransResponse) result).getTransInfo();
        } else {
            return null;
        }
    }

    void sendFlag(boolean proceed) {
        execute(new TransFlagCommand(proceed));
    }

    EmvTransInfo secondIssuance(SecondIssuanceRequest secondIssuanceRequest) {
        return ((SecondIssuanceCommand.SecondIssuanceResponse) executeWithTimeout(new SecondIssuanceCommand(secondIssuanceRequest), TIMEOUT_SECONDS, TimeUnit.SECONDS)).getTransInfo();
    }

    EmvTransInfo getTransInfo(Set<Integer> tags) {
        // The HashSet merges the caller's tags with the ones EmvTransInfo needs, so a tag asked
        // for twice is sent once.
        Set<Integer> needRequiredTags = new HashSet<Integer>();
        needRequiredTags.addAll(tags);
        needRequiredTags.addAll(new EmvTransInfo().getRelativeTags());
        return ((TransInfoCommand.TransInfoResponse) executeWithTimeout(new TransInfoCommand(encodeTagList(needRequiredTags)), TIMEOUT_SECONDS, TimeUnit.SECONDS)).getTransInfo();
    }

    EmvCardInfo getCardInfo(Set<Integer> tags) {
        Set<Integer> requiredTags = new HashSet<Integer>();
        requiredTags.addAll(tags);
        requiredTags.addAll(EmvCardInfo.getRelativeTags(EmvCardInfo.class));
        return ((TransInfoCommand.TransInfoResponse) executeWithTimeout(new TransInfoCommand(encodeTagList(requiredTags)), TIMEOUT_SECONDS, TimeUnit.SECONDS)).getCardInfo();

    }

    /**
     * Joins each tag as converted by ISOUtils.intToBytes(tag, true), in the set's iteration order,
     * which is unsorted; an empty set gives an empty array.
     */
    static byte[] encodeTagList(Set<Integer> tags) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        for (Integer tag : tags) {
            byte[] tagByteArrays = ISOUtils.intToBytes(tag, true);
            try {
                bout.write(tagByteArrays);
            } catch (IOException e) {
                // ByteArrayOutputStream writes to memory and does not throw here; the catch is
                // there because write(byte[]) declares IOException.
                throw new DeviceRTException(ExCode.UNKNOWN, "init trans context required tag failed!");
            }
        }
        return bout.toByteArray();
    }

    @Override
    public byte[] getLastTransactionInfo(InfoType infoType) {
        return ((LastTransInfoCommand.LastTransInfoResponse) execute(new LastTransInfoCommand(infoType))).getInfo();
    }

    public void cancelActiveTrans() {
        if (activeTrans != null) {
            activeTrans.cancel();
            // Cleared after cancel, so a repeat call does nothing.
            activeTrans = null;
        }
    }

    @Override
    public boolean hasAid() {
        return ((AidCommand.AidResponse) executeWithTimeout(AidCommand.query(), 20, TimeUnit.SECONDS)).hasAid();
    }

    @Override
    public boolean hasRid() {
        // True whenever the response carries any data array, even an empty one.
        return ((CaPublicKeyCommand.CaPublicKeyResponse) executeWithTimeout(CaPublicKeyCommand.queryRid(), 20, TimeUnit.SECONDS)).getData() != null;
    }

}
