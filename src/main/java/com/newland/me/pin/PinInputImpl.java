/*
 * Drives the terminal's PIN pad: PIN entry in blocking and listener-based forms, loading of main
 * and working keys, MAC calculation, and encryption or decryption with a working key. Each device
 * operation builds a command and passes it to the inherited execute or executeAsync. The
 * asynchronous calls supply an EventConverter that turns the device response into a PIN event for
 * the listener, and it wraps any exception thrown while checking the response. The standard PIN
 * entry methods keep their command in currentRequest, the only shared state, so that
 * cancelPinInput can cancel it later. For PIN entry, the host waits longer than the timeout sent
 * to the device.
 */
package com.newland.me.pin;

import com.newland.me.command.pin.CalcMacCommand;
import com.newland.me.command.pin.DecryptCommand;
import com.newland.me.command.pin.EncryptCommand;
import com.newland.me.command.pin.LoadMainKeyCommand;
import com.newland.me.command.pin.LoadWorkingKeyCommand;
import com.newland.me.command.pin.PinInputCommand;
import com.newland.me.command.pin.StandardPinInputCommand;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.ExCode;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinInputRespKey;
import com.newland.mtype.module.common.pin.PinInputResult;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.Dump;
import com.newland.mtypex.BaseModule;
import com.newland.mtypex.DeviceConnector;
import com.newland.mtypex.EventSupport;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

public class PinInputImpl extends BaseModule implements PinInput {
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(PinInputImpl.class);
    /**
     * Holds the standard PIN entry command started most recently. Both startStandardPinInput
     * methods set it, and cancelPinInput clears it; startPinInput does not use it.
     */
    private StandardPinInputCommand currentRequest;
    /**
     * Return code that both standard PIN entry paths treat as the user cancelling, compared
     * against the Response return code.
     */
    private static final int CANCEL_CODE = 0x06;

    public PinInputImpl(DeviceConnector module) {
        super(module);
    }

    /**
     * Reports a standard module of type COMMON_PININPUT, with no extended type name.
     */
    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_PININPUT;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public PinInputResult startPinInput(int maxPinLen, long time, TimeUnit timeUnit) {

        int inputTimeout;
        // The device timeout is a single byte holding the low eight bits of the seconds, so 60
        // seconds gives 60. The host waits the full seconds plus 3 for the response.
        long second = timeUnit.toSeconds(time);
        inputTimeout = (int) (second & 0xff);
        PinInputCommand cmd = new PinInputCommand(maxPinLen, (byte) inputTimeout);
        PinInputCommand.Response resp = (PinInputCommand.Response) execute(cmd, second + 3, TimeUnit.SECONDS);
        // A null response becomes ProcessTimeoutException. Any key other than ENSURE, not only
        // cancel, yields the user-cancelled result.
        if (resp != null) {
            if (resp.getRespKey() == PinInputRespKey.ENSURE) {
                return PinInputResult.getSuccessRslt(resp.getKsn(),
                        resp.getPinLength(), resp.getEncryptedPin());
            }
            return PinInputResult.getUserCanceledRslt();
        } else {
            throw new ProcessTimeoutException("response is null!");
        }
    }

    @Override
    public void startPinInputWithNonBlock(int maxPinLen, long time, TimeUnit timeUnit, DeviceEventListener<PinInputEvent> EventListenner) {
        // Uses the same byte timeout and the same 3 extra seconds as the blocking call. The
        // listener receives the event built by the converter below instead of a return value.
        int timeOutSecond = (int) timeUnit.toSeconds(time);
        PinInputCommand cmd = new PinInputCommand(maxPinLen, (byte) (timeOutSecond & 0xff));
        executeAsync(cmd, timeOutSecond + 3, TimeUnit.SECONDS, EventListenner, new EventSupport.EventConverter() {
            public PinInputEvent toEvent(Response response) {
                PinInputEvent event;
                try {
                    // checkResponse may throw; any exception becomes an error event instead of
                    // leaving the converter.
                    PinInputCommand.Response resp = (PinInputCommand.Response) PinInputImpl.this.checkResponse(response);
                    // A null response and a CANCEL key both produce the empty event, so the
                    // listener cannot tell them apart by how it was built. Only other keys carry
                    // the encrypted PIN, KSN and length.
                    if (resp == null) {
                        event = new PinInputEvent();
                    } else {
                        if (PinInputRespKey.CANCEL == resp.getRespKey()) {
                            logger.debug("user cancel input:return code:" + resp.getRespKey());
                            event = new PinInputEvent();
                        } else {
                            event = new PinInputEvent(resp.getEncryptedPin(),
                                    resp.getKsn(), resp.getPinLength());
                        }
                    }
                } catch (Exception e) {
                    event = new PinInputEvent(e);
                }
                return event;
            }

            // convert returns toEvent's result typed as the general DeviceEvent.
            @Override
            public DeviceEvent convert(Response response) {
                return toEvent(response);
            }
        });
    }

    @Override
    public void startStandardPinInput(WorkingKey workingKey, PinManageType pinManageType, AccountInputType accountInputType, final String accountNo, byte[] pinInputProperties, boolean numberRandomFlag, String pinHint, long timeout, TimeUnit timeUnit, DeviceEventListener<PinInputFinishedEvent> listener) {

        // The device gets the timeout in seconds, while the host allows 30 seconds more, so 60
        // seconds of entry time gives a 90 second wait.
        final int timeOutSecond = (int) timeUnit.toSeconds(timeout);
        final int ENTER_OPER_MAX_SECS = timeOutSecond + 30;
        StandardPinInputCommand cmd = new StandardPinInputCommand(workingKey, pinManageType, accountInputType, accountNo, pinInputProperties, numberRandomFlag, pinHint, timeOutSecond);
        executeAsync(cmd, ENTER_OPER_MAX_SECS, TimeUnit.SECONDS, listener, new EventSupport.EventConverter() {
            public PinInputFinishedEvent toEvent(Response response) {
                StandardPinInputCommand.Response resp;
                PinInputFinishedEvent event;
                try {
                    // Follows the same conversion rules as the non-blocking PinInputCommand path,
                    // except that cancellation is detected by CANCEL_CODE on the return code, not
                    // by a key value.
                    resp = (StandardPinInputCommand.Response) PinInputImpl.this.checkResponse(response);
                    if (resp == null) {
                        event = new PinInputFinishedEvent();
                    } else {
                        if (CANCEL_CODE == resp.getReturnCode()) {
                            //用户取消
                            logger.debug("user cancel input:return code:" + resp.getReturnCode());
                            event = new PinInputFinishedEvent();
                        } else {
                            event = new PinInputFinishedEvent(resp.getEncryptedPin(),
                                    resp.getKsn(), resp.getPinLength());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    event = new PinInputFinishedEvent(e);
                }
                return event;
            }

            @Override
            public DeviceEvent convert(Response response) {
                return toEvent(response);
            }
        });
        // Stored only after executeAsync has returned, so cancelPinInput can reach this command
        // only from then on.
        this.currentRequest = cmd;
    }

    @Override
    public PinInputEvent startStandardPinInput(WorkingKey workingKey,
                                               PinManageType pinManageType, AccountInputType accountInputType, String accountNo, int pinKeyboardId,
                                               byte[] pinInputProperties, boolean numberRandomFlag, String pinHint,
                                               long timeout, TimeUnit timeUnit) {
        // This blocking form also takes a keyboard id, and it waits 3 seconds past the device
        // timeout, so 30 seconds gives 33.
        int timeOutSecond = (int) timeUnit.toSeconds(timeout);
        int respTimeout = timeOutSecond + 3;
        StandardPinInputCommand cmd = new StandardPinInputCommand(workingKey, pinManageType, accountInputType,
                accountNo, pinKeyboardId, pinInputProperties,
                numberRandomFlag, pinHint, timeOutSecond);
        // Stored before the blocking execute, so a cancelPinInput made while the wait is in
        // progress can reach this command.
        this.currentRequest = cmd;
        Response response = execute(cmd, respTimeout,
                TimeUnit.SECONDS);
        StandardPinInputCommand.Response resp;
        // Returns null for a missing response, for a Notification (which this blocking form does
        // not handle) and for user cancellation. Only a full Response yields a PIN event.
        if (response == null) {
            return null;
        }
        if (response instanceof StandardPinInputCommand.Notification) {
            logger.debug("not support notification using blocking method!");
            return null;
        } else {
            resp = (StandardPinInputCommand.Response) response;
        }
        if (CANCEL_CODE == resp.getReturnCode()) {
            //用户取消
            logger.debug("user cancel input:return code:" + resp.getReturnCode());
            return null;
        }
        return new PinInputEvent(resp.getEncryptedPin(), resp.getKsn(), resp.getPinLength());
    }


    /**
     * The field is cleared before cancel is called, so a repeated call finds null and sends
     * nothing. The local reference keeps the command available for the cancel.
     */
    @Override
    public void cancelPinInput() {
        if (null != this.currentRequest) {
            StandardPinInputCommand pending = this.currentRequest;
            this.currentRequest = null;
            pending.cancel();
        }
    }

    @Override
    public byte[] loadWorkingKey(WorkingKeyType workingKeyType, int mainKeyIndex, int workingKeyIndex, byte[] encryWorkingKey) {
        // Waits a fixed 9 seconds whatever the caller wants. Only answer code "00" counts as
        // success; any other code throws DeviceRTException with the code in the message. On
        // success the key check value from the device is returned.
        LoadWorkingKeyCommand.Response loadWorkingKeyResp = (LoadWorkingKeyCommand.Response) execute(new LoadWorkingKeyCommand(workingKeyType,
                mainKeyIndex, workingKeyIndex, encryWorkingKey), 9L, TimeUnit.SECONDS);
        String answerCode = loadWorkingKeyResp.getAnswerCode();
        if (!answerCode.equals("00")) {
            throw new DeviceRTException(ExCode.DEVICE_INVOKE_FAILED, "load working key failed: AnswerCode = " + answerCode);
        }
        byte[] workingKeyCheck = loadWorkingKeyResp.getKeyCheck();
        logger.debug("load wk check:" + Dump.getHexDump(workingKeyCheck));
        return workingKeyCheck;
    }

    @Override
    public byte[] calcMac(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] data) {
        // The MAC is computed on the device with the given working key and algorithm, using the
        // default execute wait.
        CalcMacCommand.Response macResp = (CalcMacCommand.Response) execute(new CalcMacCommand(macAlgorithm,
                workingKey, data));
        return macResp.getMac();
    }

    @Override
    public byte[] loadMainKey(KekUsingType kekUsingType,
                              int mainKeyIndex, byte[] rootKekKeyCipher) {
        // Waits a fixed 5 seconds. Because the check is "00".equals, a null answer code also
        // counts as failure and throws DeviceRTException.
        LoadMainKeyCommand.Response loadMainKeyResp = (LoadMainKeyCommand.Response) execute(new LoadMainKeyCommand(kekUsingType, mainKeyIndex,
                rootKekKeyCipher), 5L, TimeUnit.SECONDS);
        String answerCode = loadMainKeyResp.getAnswerCode();
        if (!"00".equals(answerCode)) {
            throw new DeviceRTException(ExCode.DEVICE_INVOKE_FAILED, "load main key failed: AnswerCode = " + answerCode);
        }
        byte[] keyCheck = loadMainKeyResp.getKeyCheck();
        logger.debug("load mk check:" + Dump.getHexDump(keyCheck));
        return keyCheck;
    }

    @Override
    public byte[] loadMainKey(KekUsingType kekUsingType, int mainKeyIndex,
                              byte[] rootKekKeyCipher, int keyLength) {
        // Works the same as the overload above, but also passes the key length to the command.
        LoadMainKeyCommand.Response loadMainKeyResp = (LoadMainKeyCommand.Response) execute(new LoadMainKeyCommand(kekUsingType, mainKeyIndex,
                rootKekKeyCipher, keyLength), 5L, TimeUnit.SECONDS);
        String answerCode = loadMainKeyResp.getAnswerCode();
        if (!"00".equals(answerCode)) {
            throw new DeviceRTException(ExCode.DEVICE_INVOKE_FAILED, "load main key failed: AnswerCode = " + answerCode);
        }
        byte[] keyCheck = loadMainKeyResp.getKeyCheck();
        logger.debug("load mk check:" + Dump.getHexDump(keyCheck));
        return keyCheck;
    }

    @Override
    public byte[] encrypt(WorkingKey workingKey, EncryptType encryptType, byte[] data, byte[] iv) {
        // The data and IV go to the device together with the working key, and the returned bytes
        // are the device's output, not checked here.
        EncryptCommand.Response resp = (EncryptCommand.Response) execute(new EncryptCommand(workingKey,
                encryptType, data, iv));
        return resp.getData();
    }

    @Override
    public byte[] decrypt(WorkingKey workingKey, EncryptType encrytType, byte[] data, byte[] iv) {
        // Mirrors encrypt, but uses DecryptCommand.
        DecryptCommand.Response resp = (DecryptCommand.Response) execute(new DecryptCommand(workingKey,
                encrytType, data, iv));
        return resp.getData();
    }

}
